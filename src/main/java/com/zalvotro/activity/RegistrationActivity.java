/*
 * Shows a donor registration form and sends it to a server, filling the state and city dropdowns
 * from network lookups. Each resume, or a regained connection, starts the state fetch; setting the
 * state adapter fires the state listener, which starts the city fetch for the chosen state. The
 * register button checks for a network and non-empty text fields, then posts the name, email,
 * number, blood group ID, city and state in a background task. All three tasks share the loading
 * field: each dismisses whatever dialog is there before showing its own, and onDestroy dismisses
 * the last one. The connectivity listener is registered in onResume and cleared in onPause, so
 * network callbacks reach this screen only while it is in the foreground.
 */
package com.zalvotro.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    Intent intent;

     /**
      * Shared by the state, city and registration tasks and by onDestroy; it holds whichever
      * progress dialog was shown most recently.
      */
     ProgressDialog loading;

    Spinner bgroup_spinner,city_spinner,state_spinner;
    /**
     * Starts at 1, the ID the blood group listener gives "A+", which is the first item in the
     * dropdown.
     */
    int selectedBloodgroup=1;

    EditText nameET,emaildET,phone_nuberET;
    /**
     * A layout rather than a button serves as the register control; only its click listener
     * matters here.
     */
    LinearLayout registerTV;
    TextView gotohomeTV;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        // Keeps the soft keyboard hidden when the screen opens, until the user taps a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        intent=getIntent();

        bgroup_spinner = (Spinner)findViewById(R.id.bgroup_spinner);
        city_spinner = (Spinner)findViewById(R.id.city_spinner);
        state_spinner = (Spinner)findViewById(R.id.state_spinner);

        nameET = (EditText) findViewById(R.id.nameET);
        emaildET = (EditText) findViewById(R.id.emaildET);
        phone_nuberET = (EditText) findViewById(R.id.phone_nuberET);

        registerTV = (LinearLayout) findViewById(R.id.registerTV);
        gotohomeTV = (TextView) findViewById(R.id.gotohomeTV);


        // Spinner Drop down elements
        List<String> bgroupList = new ArrayList<String>();
        bgroupList.add("A+");
        bgroupList.add("A-");
        bgroupList.add("AB+");
        bgroupList.add("AB-");
        bgroupList.add("B+");
        bgroupList.add("B-");
        bgroupList.add("O+");
        bgroupList.add("O-");

        /** Creating adapter for spinner */
        ArrayAdapter<String> bgroupadapter = new ArrayAdapter<String>(this, R.layout.spinner_item, bgroupList);
        // Drop down layout style
        bgroupadapter.setDropDownViewResource(R.layout.spinner_itemforchild);

        bgroup_spinner.setAdapter(bgroupadapter);

        // Turns the chosen label into the numeric ID sent to the server. The IDs follow the order
        // A+, B+, AB+, O+, AB-, O-, A-, B-, not the list order, so position 2 ("AB+") gives 3 and
        // position 4 ("B+") gives 2.
        bgroup_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {

                if (bgroup_spinner.getSelectedItem().toString().trim().equalsIgnoreCase("A+")){
                    selectedBloodgroup=1;
                }else if (bgroup_spinner.getSelectedItem().toString().trim().equalsIgnoreCase("B+")){
                    selectedBloodgroup=2;
                } else if (bgroup_spinner.getSelectedItem().toString().trim().equalsIgnoreCase("AB+")){
                    selectedBloodgroup=3;
                }else if (bgroup_spinner.getSelectedItem().toString().trim().equalsIgnoreCase("O+")){
                    selectedBloodgroup=4;
                }else if (bgroup_spinner.getSelectedItem().toString().trim().equalsIgnoreCase("AB-")){
                    selectedBloodgroup=5;
                }else if (bgroup_spinner.getSelectedItem().toString().trim().equalsIgnoreCase("O-")){
                    selectedBloodgroup=6;
                }else if (bgroup_spinner.getSelectedItem().toString().trim().equalsIgnoreCase("A-")){
                    selectedBloodgroup=7;
                }else if (bgroup_spinner.getSelectedItem().toString().trim().equalsIgnoreCase("B-")){
                    selectedBloodgroup=8;
                }else {
                    // Any label that matches none of the eight falls back to 1, the same ID as
                    // "A+".
                    selectedBloodgroup=1;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        state_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This also runs when a new state adapter is set and the spinner picks its first
                // item, which is how the city list is filled after the state fetch without a tap.
                String selectedstate = parent.getSelectedItem().toString();
                cityMethod(selectedstate);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        registerTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network is checked before the fields, so with no connection the user sees
                // only the network message, even if fields are empty.
                if (NetworkDetactor.isNetworkAvailable(RegistrationActivity.this)) {
                    // Each field is trimmed first, so input made only of spaces counts as empty
                    // and shows the mandatory-fields toast.
                    if (!nameET.getText().toString().trim().equalsIgnoreCase("") && !emaildET.getText().toString().trim().equalsIgnoreCase("") && !phone_nuberET.getText().toString().trim().equalsIgnoreCase("")) {
                        // The values passed on are the trimmed ones, so stray spaces around the
                        // name, email or number are never posted.
                        donorRegisteredMethod(nameET.getText().toString().trim(),emaildET.getText().toString().trim(),phone_nuberET.getText().toString().trim(),selectedBloodgroup);
                    }else {
                        Toast.makeText(RegistrationActivity.this, "All Fields are Mandatory", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(RegistrationActivity.this, "No Internet Available", Toast.LENGTH_SHORT).show();

                }
            }
        });

        gotohomeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The city and state are read here on the UI thread, before the task starts. A spinner with no
     * selected item yet gives an empty name.
     */
    public void donorRegisteredMethod(final String name, final String email, final String contactnum, final int selectedbgroupID) {
        // The city spinner has no item when its adapter was set to null after a state returned no
        // records; the city is then sent as an empty string.
        final String cityname = city_spinner.getSelectedItem() == null ? "" : city_spinner.getSelectedItem().toString();
        final String statename = state_spinner.getSelectedItem() == null ? "" : state_spinner.getSelectedItem().toString();

        Log.e("selectedbgroupID-", " "+selectedbgroupID);

        class UploadData extends AsyncTask<Void, Void, String> {

            /**
             * This local dialog hides the activity's loading field, so it is put in that field too,
             * where onDestroy dismisses it.
             */
            ProgressDialog loading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (RegistrationActivity.this.loading != null) {
                    RegistrationActivity.this.loading.dismiss();
                }
                // Stores the new dialog both in the task's own field, which onPostExecute
                // dismisses, and in the activity field, which a later task or onDestroy can
                // dismiss.
                loading = RegistrationActivity.this.loading = ProgressDialog.show(RegistrationActivity.this, "Please wait...", "", false, false);
                // Cancelable is turned back on after show() was told false, so the Back key can
                // close the dialog while the request runs.
                loading.setCancelable(true);
            }

            @Override
            protected String doInBackground(Void... params) {
                RequestHandler requestHandler = new RequestHandler();

                // Keys are those the registration endpoint reads; blood_group_id carries the
                // mapped ID, for example 4 for "O+".
                JSONObject post_dict = new JSONObject();
                try {
                    post_dict.put("name", name);
                    post_dict.put("email", email);
                    post_dict.put("contact_number", contactnum);
                    post_dict.put("blood_group_id", selectedbgroupID);
                    post_dict.put("city", cityname);
                    post_dict.put("state", statename);
                    post_dict.put("app_id", "YOUR_APP_ID");


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The registration constant gives the URL, and the JSON object is the body; the
                // raw response text, or null, is passed to onPostExecute.
                String result = requestHandler.sendPostRequest(Const.REGISTRATION_API, post_dict);


                Log.e("result=", "" + result);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Dismisses only this task's dialog, leaving the activity field untouched.
                loading.dismiss();

                if (s != null) {

                    // Success is judged by a plain substring test: any response body containing
                    // the text "1001" counts, with no JSON parsing.
                    if (s.contains("1001")) {

                        Intent home = new Intent(RegistrationActivity.this,HomeActivity.class);
                        // The home screen opens on top of this one; this activity is not finished,
                        // so Back returns to the filled form.
                        startActivity(home);
                        Toast.makeText(RegistrationActivity.this, "Successfully Registered Thank You", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(RegistrationActivity.this, "Somthing not right", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A null response and a response without "1001" show the same message.
                    Toast.makeText(RegistrationActivity.this, "Somthing not right", Toast.LENGTH_SHORT).show();
                }
            }
        }

        new UploadData().execute();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

        // On reconnect the state list is fetched again, and through the state listener the city
        // list too; on loss only a toast appears.
        if (isConnected) {
            donorStateMethod();
        }else {
            Toast.makeText(this, "No network", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered on every resume so that connectivity changes reach this
        // screen while it is visible.
        MyApplication.getInstance().setConnectivityListener(RegistrationActivity.this);
        if (NetworkDetactor.isNetworkAvailable(RegistrationActivity.this)) {

            // Every resume reloads the states, so returning from another screen gives the state
            // spinner a new adapter and starts a new city fetch.
            donorStateMethod();

        }else {
            Toast.makeText(RegistrationActivity.this, "No Internet Available", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the listener here stops connectivity callbacks from reaching the screen while
        // it is paused.
        MyApplication.getInstance().setConnectivityListener(null);
    }

    public void cityMethod(final String statename) {
        class CityData extends AsyncTask<Void, Void, String> {
            ArrayList<String> citylist;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // This writes the shared loading field, which the state task also uses. A dialog
                // still showing there is dismissed first, so none is left without a reference.
                if (loading != null) {
                    loading.dismiss();
                }
                loading = ProgressDialog.show(RegistrationActivity.this, "Please wait...", "", false, false);
            }

            @Override
            protected String doInBackground(Void... params) {

                final RequestHandler requestHandler = new RequestHandler();
                // Only spaces are encoded, e.g. "West Bengal" becomes "West%20Bengal"; other
                // characters are appended to the URL unchanged.
                String encodedStatename = statename.replace(" ","%20");
                // The URL is the city API constant with the encoded state name appended.
                String result = requestHandler.sendPostRequestNodata(Const.CITY_API+encodedStatename);

                // The list is built in the background and read in onPostExecute. It is this task's
                // own, and AsyncTask runs onPostExecute only after doInBackground returns, so the
                // read sees the finished list.
                citylist = new ArrayList<String>();
                if (result != null) {

                    Log.e("city-",""+result);

                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        // If the body is not JSON or has no "data" array, a JSONException jumps to
                        // the catch and the list stays empty.
                        JSONArray datajsonarray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < datajsonarray.length(); i++) {
                            JSONObject jsonObject1 = datajsonarray.getJSONObject(i);
                            // Entries with an empty name are skipped; an entry without the key
                            // throws, ending the loop with the names added so far.
                            if (!jsonObject1.getString("SubDistrictName").equalsIgnoreCase("")) {
                                citylist.add(jsonObject1.getString("SubDistrictName"));
                            }

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }else {
                    // doInBackground runs off the UI thread, so the toast is posted to the UI
                    // thread.
                    RegistrationActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RegistrationActivity.this, "Somthing not right", Toast.LENGTH_SHORT).show();

                        }
                    });
                }

                // The raw body is returned so onPostExecute can test it for "Record Found"; a null
                // result leaves the city spinner as it was.
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (loading != null) {
                    loading.dismiss();
                }
                if (s != null) {
                    // The adapter is replaced only when the body contains "Record Found".
                    // Otherwise the spinner is emptied, so no city of another state stays.
                    if (s.contains("Record Found")) {
                        try {
                            ArrayAdapter<String> cityadapter = new ArrayAdapter<String>(RegistrationActivity.this, R.layout.spinner_item, citylist);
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

    public void donorStateMethod() {
        class StateData extends AsyncTask<Void, Void, String> {
            ArrayList<String> statelist;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (loading != null) {
                    loading.dismiss();
                }
                loading = ProgressDialog.show(RegistrationActivity.this, "Please wait...", "", false, false);
            }

            @Override
            protected String doInBackground(Void... params) {

                final RequestHandler requestHandler = new RequestHandler();

                // The state API constant is requested without a body, and the raw response text or
                // null is kept.
                String result = requestHandler.sendPostRequestNodata(Const.STATE_API);
                statelist = new ArrayList<String>();

                // With a null result the list stays empty and onPostExecute leaves the spinner
                // unchanged.
                if (result != null) {


                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing "data" array or malformed body throws, which the catch turns
                        // into an empty or partial list.
                        JSONArray datajsonarray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < datajsonarray.length(); i++) {
                            JSONObject jsonObject1 = datajsonarray.getJSONObject(i);
                            // Blank names are dropped so the dropdown shows no empty rows.
                            if (!jsonObject1.getString("StateName").equalsIgnoreCase("")) {
                                statelist.add(jsonObject1.getString("StateName"));
                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }else {
                    // Toasts must be shown on the UI thread, so the failure message is posted from
                    // the background thread.
                    RegistrationActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RegistrationActivity.this, "Somthing not right", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // This dismisses whatever dialog the shared field holds when the task ends.
                if (loading != null) {
                    loading.dismiss();
                }
                // The spinner changes only on a "Record Found" body. Setting the adapter here then
                // triggers the city fetch for the first state.
                if (s != null && s.contains("Record Found")) {
                    try {
                        ArrayAdapter<String> stateadapter = new ArrayAdapter<String>(RegistrationActivity.this, R.layout.spinner_item, statelist);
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
        // Dismissing here stops a dialog shown by a still-running task from staying on the window
        // of a destroyed activity; nulling the field means a later onPreExecute or onPostExecute
        // finds no dialog to dismiss.
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }
   
}
