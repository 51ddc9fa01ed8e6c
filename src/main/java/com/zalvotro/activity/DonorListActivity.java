/*
 * Lists blood donors matching a state, city and blood group passed in by HomeActivity. onCreate
 * reads those extras and sets the header. When a network is available it starts donorListMethod,
 * whose background task posts the filters as JSON to Const.USERLIST_API and turns each entry of
 * the response's data array into a DonorListBean. Back on the UI thread, the collected list is
 * bound to the ListView through DonorAdapter. Without a network only a toast is shown and the list
 * stays empty.
 */
package com.zalvotro.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvotro.R;
import com.zalvotro.adapter.DonorAdapter;
import com.zalvotro.adapter.DonorListBean;
import com.zalvotro.constant.Const;
import com.zalvotro.networkstatus.NetworkDetactor;
import com.zalvotro.util.RequestHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DonorListActivity extends AppCompatActivity {
    String selectedstate;
    String selectedcity;
    DonorAdapter donorAdapter;
    TextView namebgrp,nolistTv;
    String blood_groupname;
    ListView donrlist;
    int blood_group_id;
    /**
     * Filled by the background task and read in onPostExecute, which AsyncTask runs only after
     * doInBackground has returned.
     */
    ArrayList<DonorListBean> donorListBeenList;
    Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donor_list);
        intent = getIntent();
        // Defaults to 0 when the extra is absent. HomeActivity starts this screen only with a
        // nonzero id.
        blood_group_id = intent.getIntExtra("blood_group_id", 0);
        selectedcity = intent.getStringExtra("city");
        selectedstate = intent.getStringExtra("state");
        blood_groupname = intent.getStringExtra("blood_groupname");

        namebgrp = (TextView) findViewById(R.id.namebgrp);
        nolistTv = (TextView) findViewById(R.id.namebgrp);
        // For blood_groupname A+ the header reads " ' A+'  DONORLIST".
        namebgrp.setText(" '"+" "+blood_groupname+"'"+"  DONORLIST");

        donorListBeenList = new ArrayList<>();
        donrlist = (ListView) findViewById(R.id.donrlist);

        if (NetworkDetactor.isNetworkAvailable(this)) {

            donorListMethod();
        } else {
            Toast.makeText(this, "No Internet Available", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
    public void donorListMethod() {
        class DonorListData extends AsyncTask<Void, Void, String> {
            ProgressDialog loading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog is shown non-cancelable and then made cancelable, so Back can dismiss
                // it while the request itself keeps running.
                loading = ProgressDialog.show(DonorListActivity.this, "Please wait...", "", false, false);
                loading.setCancelable(true);
            }

            @Override
            protected String doInBackground(Void... params) {
                // Creating a new RequestHandler object
                RequestHandler requestHandler = new RequestHandler();
                // The request body carries the three filters plus an app_id field. A JSONException
                // while building it is only logged, and the request is still sent.
                JSONObject post_dict = new JSONObject();
                try {
                    post_dict.put("city", selectedcity);
                    post_dict.put("state", selectedstate);
                    post_dict.put("blood_group_id", blood_group_id);
                    post_dict.put("app_id", "YOUR_APP_ID");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String result = requestHandler.sendPostRequest(Const.USERLIST_API, post_dict);
                Log.e("result--", result.toString());

                if (!result.equalsIgnoreCase("")) {
                    try {
                        // Each data element must have all six string keys. getString throws on a
                        // missing key, the catch ends parsing, and donors added before that point
                        // stay in the list.
                        JSONArray datajsonarray = new JSONObject(result).getJSONArray("data");
                        if (datajsonarray.length() != 0) {
                            for (int i = 0; i < datajsonarray.length(); i++) {
                                Log.e("list--", "" + datajsonarray.getJSONObject(i).getString("full_name") + (datajsonarray.getJSONObject(i).getString("group_name")));
                                donorListBeenList.add(new DonorListBean(
                                        datajsonarray.getJSONObject(i).getString("full_name"),
                                        datajsonarray.getJSONObject(i).getString("email"),
                                        datajsonarray.getJSONObject(i).getString("contact_number"),
                                        datajsonarray.getJSONObject(i).getString("group_name"),
                                        datajsonarray.getJSONObject(i).getString("state"),
                                        datajsonarray.getJSONObject(i).getString("city")));

                            }


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                // The adapter is attached only when the response text contains 1001 and at least
                // one donor was parsed. Otherwise the ListView keeps no adapter and no message is
                // shown.
                if (s != null) {
                    if (s.contains("1001")) {
                        try {

                            if (donorListBeenList.size() > 0)
                            {
                                donorAdapter = new DonorAdapter(DonorListActivity.this, donorListBeenList);
                                donrlist.setAdapter(donorAdapter);

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        }

        new DonorListData().execute();
    }

}
