/*
 * Collects a feedback type, message and contact, and validates them. It then posts them as
 * key–value pairs to Links.feedback through Https.getResponse on a background AsyncTask. The
 * server's JSON reply supplies the toast text, and a successful send clears the form. isSending is
 * set when a request starts and cleared when its result arrives, so taps in between start no
 * second request.
 */
package com.jaldaza.codescanner;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.jaldaza.codescanner.Supports.Https;
import com.jaldaza.codescanner.Supports.KeyValue;
import com.jaldaza.codescanner.Supports.Links;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FeedbackActivity extends AppCompatActivity {
    EditText msg,contact;
    Spinner rtype;
    String [] rtype_options;
    boolean isSending=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        getSupportActionBar().setTitle(getString(R.string.feedback));
        init();
    }

    private void init(){
        rtype = (Spinner) findViewById(R.id.rtype);
        msg = (EditText) findViewById(R.id.your_msg);
        contact= (EditText) findViewById(R.id.your_contact);

        // Entry 0 is a prompt that actionPerform rejects, so the sent "type" value is always 1 or
        // 2.
        rtype_options = new String[]{"Select any option","Feedback / Suggestion","Bug / Error"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, rtype_options);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        rtype.setAdapter(adapter);
        rtype.setSelection(0);
    }

    /**
     * Requires a chosen type, a message of at least 11 characters and a contact of at least 5.
     * "Great app!" has 10 characters and is rejected.
     */
    public void actionPerform(View v){
        if(rtype.getSelectedItemPosition()==0) Helper.My_Toast(this,"Please select feedback option.");
        else if(msg.getText().toString().length()<11) Helper.My_Toast(this,"Please brief your feedback.");
        else if(contact.getText().toString().length()<5) Helper.My_Toast(this,"Please enter your contact.");
        else if(!isSending){
            // Set before the task starts and cleared in onPostExecute; it guards against duplicate
            // submissions.
            isSending=true;
            List<KeyValue> keyValues = new ArrayList<>();
            keyValues.add(new KeyValue("type",""+rtype.getSelectedItemPosition()));
            keyValues.add(new KeyValue("msg",msg.getText().toString()));
            keyValues.add(new KeyValue("contact",contact.getText().toString()));
            feedback_send feedback_send = new feedback_send(FeedbackActivity.this,keyValues);
            feedback_send.execute();
        }
    }

    /**
     * Kept as an inner class so its callbacks can reach the activity's fields msg, contact, rtype
     * and isSending.
     */
    public class feedback_send extends AsyncTask <String, Void, String>{
        List<KeyValue> keyValues;
        Context context;
        ProgressDialog progressDialog;

        public feedback_send(Context context,List<KeyValue> keyValues) {
            this.context=context;
            this.keyValues=keyValues;
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("Feedback");
            progressDialog.setMessage("Sending...");
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            progressDialog.dismiss();
            // Cleared before parsing, so the user can resend even if the reply cannot be read.
            isSending=false;
            try {
                // The reply is expected to hold "success" and "reason" strings. Any parse failure
                // is only logged and shows no toast.
                JSONObject jsonObject = new JSONObject(response);
                if(jsonObject.getString("success").equals("true")){
                    Helper.My_Toast(context,jsonObject.getString("reason"));
                    msg.setText("");
                    contact.setText("");
                    // A successful send resets the form, including the spinner back to its prompt.
                    rtype.setSelection(0);
                }else {
                    Helper.My_Toast(context,jsonObject.getString("reason"));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... urls) {
            String ret = "";
            try {
                // Any exception from the request is caught and replaced with
                // Helper.standard_error, so onPostExecute always receives a string.
                ret = Https.getResponse(Links.feedback,keyValues);
            }catch (Exception e){
                e.printStackTrace();
                ret = Helper.standard_error;
            }
            return ret;
        }
    }
}
