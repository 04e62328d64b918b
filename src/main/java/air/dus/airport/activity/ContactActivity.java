/*
 * Shows the contacts screen: onCreate injects dependencies through the application component
 * before inflating the contacts layout, getIntent builds the intent that opens it, and the action
 * bar title comes from a string resource.
 */
package air.dus.airport.activity;

import air.DUS.Airport.R;
import air.dus.airport.app.DusApplication;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ContactActivity extends NavigationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((DusApplication) getApplication()).getComponent().inject(this);
        setContentView(R.layout.activity_contacts);
    }

    public static Intent getIntent(Context context) {
        return new Intent(context, ContactActivity.class);
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.contacts_actionbar_title);
    }
}
