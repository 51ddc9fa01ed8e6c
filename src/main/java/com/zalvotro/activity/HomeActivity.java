/*
 * Lets the user pick a state, a city and one of eight blood groups, then opens DonorListActivity
 * with those choices; the register button opens RegistrationActivity instead. States are fetched
 * from Const.STATE_API in onCreate and again whenever the connectivity callback reports a
 * connection. Choosing a state fetches that state's cities from Const.CITY_API into the city
 * spinner. Both fetches run in local AsyncTask classes that share the one loading dialog field,
 * each dismissing the previous dialog before showing its own. The blood-group tiles store the
 * chosen label and numeric id in two fields that the submit button reads.
 */
package com.zalvotro.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvotro.R;
import com.zalvotro.constant.Const;
import com.zalvotro.networkstatus.ConnectivityReceiver;
import com.zalvotro.networkstatus.MyApplication;
import com.zalvotro.networkstatus.NetworkDetactor;
import com.zalvotro.util.RequestHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own views' clicks through onClick and connectivity changes through
 * ConnectivityReceiverListener.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiver.ConnectivityReceiverListener {
    Spinner city_spinner, state_spinner;
    TextView choscityandnetwork, submitbtn, registerbtn;
    LinearLayout apositive, anagative, abposative, abnagative, bpositive, bnagative, opositive, onagative;
    /**
     * Shared by both fetch tasks and cleared in onDestroy. Keeping it in one field lets a new task
     * dismiss a dialog left by the previous one.
     */
    ProgressDialog loading;
    String selectedBloodGroup = "";
    /**
     * 0 means no blood group has been chosen yet, and submit refuses to continue while it stays 0.
     */
    int selectedBloodgroupId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        city_spinner = (Spinner) findViewById(R.id.city_spinner);
        state_spinner = (Spinner) findViewById(R.id.state_spinner);
        choscityandnetwork = (TextView) findViewById(R.id.choscityandnetwork);
        submitbtn = (TextView) findViewById(R.id.submitbtn);
        registerbtn = (TextView) findViewById(R.id.registerbtn);
        apositive = (LinearLayout) findViewById(R.id.l1apositive);
        anagative = (LinearLayout) findViewById(R.id.l2anagative);
        abposative = (LinearLayout) findViewById(R.id.l3abposative);
        abnagative = (LinearLayout) findViewById(R.id.l4abnagative);
        bpositive = (LinearLayout) findViewById(R.id.l5bpositive);
        bnagative = (LinearLayout) findViewById(R.id.l6bnagative);
        opositive = (LinearLayout) findViewById(R.id.l7opositive);
        onagative = (LinearLayout) findViewById(R.id.l8onagative);


        registerbtn.setOnClickListener(this);
        apositive.setOnClickListener(this);
        anagative.setOnClickListener(this);
        abposative.setOnClickListener(this);
        abnagative.setOnClickListener(this);
        bpositive.setOnClickListener(this);
        bnagative.setOnClickListener(this);
        opositive.setOnClickListener(this);
        onagative.setOnClickListener(this);
        submitbtn.setOnClickListener(this);


        // Each selection reloads the city list for the chosen state, so the city spinner follows
        // the state spinner. This includes the selection a Spinner reports after its adapter is
        // set.
        state_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                String selectedstate = adapterView.getSelectedItem().toString();
                cityMethod(selectedstate);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Initial state load. If offline, the state spinner stays empty until a connection reaches
        // onNetworkConnectionChanged.
        if (NetworkDetactor.isNetworkAvailable(this)) {

            donorStateMethod();
        } else {
            Toast.makeText(this, "No Internet Available", Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public void onClick(View view) {
        // Each blood-group case sets its label and id, gives its own tile the button_selected
        // background and resets the other seven to hexagone, so exactly one tile looks selected.
        // The ids are not in list order: A+ 1, B+ 2, AB+ 3, O+ 4, AB- 5, O- 6, A- 7, B- 8. These
        // are the values sent as blood_group_id, so changing one changes which donors
        // DonorListActivity requests.
        switch (view.getId()) {
            case R.id.l1apositive:
                selectedBloodGroup = "A+";
                apositive.setBackgroundResource(R.drawable.button_selected);
                anagative.setBackgroundResource(R.drawable.hexagone);
                abposative.setBackgroundResource(R.drawable.hexagone);
                abnagative.setBackgroundResource(R.drawable.hexagone);
                bpositive.setBackgroundResource(R.drawable.hexagone);
                bnagative.setBackgroundResource(R.drawable.hexagone);
                opositive.setBackgroundResource(R.drawable.hexagone);
                onagative.setBackgroundResource(R.drawable.hexagone);
                selectedBloodgroupId = 1;
                break;
            case R.id.l2anagative:
                selectedBloodGroup = "A-";
                apositive.setBackgroundResource(R.drawable.hexagone);
                anagative.setBackgroundResource(R.drawable.button_selected);
                abposative.setBackgroundResource(R.drawable.hexagone);
                abnagative.setBackgroundResource(R.drawable.hexagone);
                bpositive.setBackgroundResource(R.drawable.hexagone);
                bnagative.setBackgroundResource(R.drawable.hexagone);
                opositive.setBackgroundResource(R.drawable.hexagone);
                onagative.setBackgroundResource(R.drawable.hexagone);
                selectedBloodgroupId = 7;
                break;
            case R.id.l3abposative:
                selectedBloodGroup = "AB+";
                apositive.setBackgroundResource(R.drawable.hexagone);
                anagative.setBackgroundResource(R.drawable.hexagone);
                abposative.setBackgroundResource(R.drawable.button_selected);
                abnagative.setBackgroundResource(R.drawable.hexagone);
                bpositive.setBackgroundResource(R.drawable.hexagone);
                bnagative.setBackgroundResource(R.drawable.hexagone);
                opositive.setBackgroundResource(R.drawable.hexagone);
                onagative.setBackgroundResource(R.drawable.hexagone);
                selectedBloodgroupId = 3;
                break;
            case R.id.l4abnagative:
                selectedBloodGroup = "AB-";
                apositive.setBackgroundResource(R.drawable.hexagone);
                anagative.setBackgroundResource(R.drawable.hexagone);
                abposative.setBackgroundResource(R.drawable.hexagone);
                abnagative.setBackgroundResource(R.drawable.button_selected);
                bpositive.setBackgroundResource(R.drawable.hexagone);
                bnagative.setBackgroundResource(R.drawable.hexagone);
                opositive.setBackgroundResource(R.drawable.hexagone);
                onagative.setBackgroundResource(R.drawable.hexagone);
                selectedBloodgroupId = 5;

                break;
            case R.id.l5bpositive:
                selectedBloodGroup = "B+";
                apositive.setBackgroundResource(R.drawable.hexagone);
                anagative.setBackgroundResource(R.drawable.hexagone);
                abposative.setBackgroundResource(R.drawable.hexagone);
                abnagative.setBackgroundResource(R.drawable.hexagone);
                bpositive.setBackgroundResource(R.drawable.button_selected);
                bnagative.setBackgroundResource(R.drawable.hexagone);
                opositive.setBackgroundResource(R.drawable.hexagone);
                onagative.setBackgroundResource(R.drawable.hexagone);

                selectedBloodgroupId = 2;
                break;
            case R.id.l6bnagative:
                selectedBloodGroup = "B-";
                apositive.setBackgroundResource(R.drawable.hexagone);
                anagative.setBackgroundResource(R.drawable.hexagone);
                abposative.setBackgroundResource(R.drawable.hexagone);
                abnagative.setBackgroundResource(R.drawable.hexagone);
                bpositive.setBackgroundResource(R.drawable.hexagone);
                bnagative.setBackgroundResource(R.drawable.button_selected);
                opositive.setBackgroundResource(R.drawable.hexagone);
                onagative.setBackgroundResource(R.drawable.hexagone);
                selectedBloodgroupId = 8;

                break;
            case R.id.l7opositive:
                selectedBloodGroup = "O+";
                apositive.setBackgroundResource(R.drawable.hexagone);
                anagative.setBackgroundResource(R.drawable.hexagone);
                abposative.setBackgroundResource(R.drawable.hexagone);
                abnagative.setBackgroundResource(R.drawable.hexagone);
                bpositive.setBackgroundResource(R.drawable.hexagone);
                bnagative.setBackgroundResource(R.drawable.hexagone);
                opositive.setBackgroundResource(R.drawable.button_selected);
                onagative.setBackgroundResource(R.drawable.hexagone);

                selectedBloodgroupId = 4;
                break;
            case R.id.l8onagative:
                selectedBloodGroup = "O-";
                apositive.setBackgroundResource(R.drawable.hexagone);
                anagative.setBackgroundResource(R.drawable.hexagone);
                abposative.setBackgroundResource(R.drawable.hexagone);
                abnagative.setBackgroundResource(R.drawable.hexagone);
                bpositive.setBackgroundResource(R.drawable.hexagone);
                bnagative.setBackgroundResource(R.drawable.hexagone);
                opositive.setBackgroundResource(R.drawable.hexagone);
                onagative.setBackgroundResource(R.drawable.button_selected);

                selectedBloodgroupId = 6;
                break;
            case R.id.submitbtn:

                if (NetworkDetactor.isNetworkAvailable(HomeActivity.this)) {
                    // A spinner with no selection returns null from getSelectedItem. Mapping that
                    // to an empty string lets the check below reject it instead of throwing.
                    String cityname = city_spinner.getSelectedItem() == null ? "" : city_spinner.getSelectedItem().toString();
                    String statename = state_spinner.getSelectedItem() == null ? "" : state_spinner.getSelectedItem().toString();

                    // All three values are required. For example, group O- (id 6) with a state
                    // chosen but an empty city list fails here and shows the same toast as a
                    // missing blood group.
                    if ((selectedBloodgroupId != 0) && (!cityname.equalsIgnoreCase("")) && (!statename.equalsIgnoreCase(""))) {
                        Intent donorlist = new Intent(HomeActivity.this, DonorListActivity.class);
                        donorlist.putExtra("state", statename);
                        donorlist.putExtra("city", cityname);
                        donorlist.putExtra("blood_groupname", selectedBloodGroup);
                        // DonorListActivity reads these four extras by the same keys, so the key
                        // strings must match it.
                        donorlist.putExtra("blood_group_id", selectedBloodgroupId);
                        startActivity(donorlist);
                    } else {
                        Toast.makeText(HomeActivity.this, "please select Blood Broup", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(this, "No Internet Available", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.registerbtn:
                // Registration is opened without any selection or network check.
                Intent registration = new Intent(HomeActivity.this, RegistrationActivity.class);
                startActivity(registration);
                break;
        }
    }

    /**
     * Callback will be triggered when there is change in
     * network connection
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // On connection the header text is restored and states are fetched again. On loss the
        // header shows a warning on a dark background and a toast appears.
        if (isConnected == true) {

            choscityandnetwork.setText("Choose your City");
            choscityandnetwork.setBackgroundColor(Color.TRANSPARENT);
            donorStateMethod();

        } else {
            choscityandnetwork.setText("No Network Connection");
            choscityandnetwork.setBackgroundColor(Color.parseColor("#35353f"));
            Toast.makeText(this, "No Network Connection", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // register connection status listener
        MyApplication.getInstance().setConnectivityListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Together with the registration in onResume, this hands the activity to the
        // application-wide listener slot only while it is resumed.
        MyApplication.getInstance().setConnectivityListener(null);
    }

    /**
     * Fetches the cities of statename and replaces the city spinner's adapter. Called from the
     * state spinner listener.
     */
    public void cityMethod(final String statename) {
        class CityData extends AsyncTask<Void, Void, String> {
            ArrayList<String> citylist;


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Any dialog still showing, for example from the state fetch, is dismissed before
                // the field points at a new one, so no shown dialog is left without a reference.
                if (loading != null) {
                    loading.dismiss();
                }
                // Shown with cancelable false, so the user cannot close it. Only onPostExecute, a
                // later task's onPreExecute or onDestroy dismisses it.
                loading = ProgressDialog.show(HomeActivity.this, "Please wait...", "", false, false);
            }

            @Override
            protected String doInBackground(Void... params) {
                // Creating a new RequestHandler object
                RequestHandler requestHandler = new RequestHandler();
                // Only spaces are encoded before the name is appended to the URL: North East
                // becomes North%20East. Other reserved characters pass through unchanged.
                String encodedStatename = statename.replace(" ", "%20");

                String result = requestHandler.sendPostRequestNodata(Const.CITY_API + encodedStatename);
                // Created before the null check, so onPostExecute always has a list, which is
                // empty when the request or parsing fails.
                citylist = new ArrayList<String>();
                if (result != null) {
                    Log.e("city-", "" + result);
                    try {
                        JSONArray datajsonarray = new JSONObject(result).getJSONArray("data");
                        for (int i = 0; i < datajsonarray.length(); i++) {

                            JSONObject jsonObject = datajsonarray.getJSONObject(i);

                            // Entries with an empty SubDistrictName are skipped. A missing key
                            // throws, which ends the loop with the cities read so far.
                            if (!jsonObject.getString("SubDistrictName").equalsIgnoreCase("")) {
                                citylist.add(jsonObject.getString("SubDistrictName"));
                            }


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    // doInBackground runs off the main thread, so the toast is posted to the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(HomeActivity.this, "Somthing not right", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (loading != null) {
                    loading.dismiss();
                }
                if (s != null) {
                    // A response containing Record Found replaces the adapter with the parsed
                    // cities. Any other non-null response clears the spinner, so cities of the
                    // previous state do not remain. A null response leaves the spinner as it was.
                    if (s.contains("Record Found")) {
                        try {

                            ArrayAdapter<String> cityadapter = new ArrayAdapter<String>(HomeActivity.this,R.layout.spinner_item,citylist);
                            cityadapter.setDropDownViewResource(R.layout.spinner_itemforchild);
                            city_spinner.setAdapter(cityadapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        city_spinner.setAdapter(null);
                    }
                }
            }
        }
        new CityData().execute();
    }


    /**
     * Fetches the state names and fills the state spinner. Called from onCreate and on reconnect.
     */
    public void donorStateMethod() {
        class StateData extends AsyncTask<Void, Void, String> {
            ArrayList<String> statelist;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (loading != null) {
                    loading.dismiss();
                }
                loading = ProgressDialog.show(HomeActivity.this, "Please wait...", "", false, false);
            }

            @Override
            protected String doInBackground(Void... params) {
                // Creating a new RequestHandler object
                RequestHandler requestHandler = new RequestHandler();
                // Only the URL is passed. States with an empty StateName are skipped below, and a
                // missing key ends parsing early.
                String result = requestHandler.sendPostRequestNodata(Const.STATE_API);
                statelist = new ArrayList<String>();
                if (result != null) {
                    try {
                        JSONArray datajsonarray = new JSONObject(result).getJSONArray("data");
                        for (int i = 0; i < datajsonarray.length(); i++) {

                            JSONObject jsonObject = datajsonarray.getJSONObject(i);

                            if (!jsonObject.getString("StateName").equalsIgnoreCase("")) {
                                statelist.add(jsonObject.getString("StateName"));
                            }


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(HomeActivity.this, "Somthing not right", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (loading != null) {
                    loading.dismiss();
                }

                // Unlike the city fetch, a response without Record Found leaves the current state
                // adapter in place.
                if (s != null && s.contains("Record Found")) {
                    try {

                        ArrayAdapter<String> stateadapter = new ArrayAdapter<String>(HomeActivity.this,R.layout.spinner_item, statelist);
                        stateadapter.setDropDownViewResource(R.layout.spinner_itemforchild);
                        state_spinner.setAdapter(stateadapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }
        }

        new StateData().execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here means no dialog stays attached to a destroyed activity if a fetch is
        // still running when it is destroyed.
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

}
