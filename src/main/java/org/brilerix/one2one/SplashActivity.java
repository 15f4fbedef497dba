/*
 * Shows the splash layout while a background task fills the app's tables through
 * One2OneApp.populateTables. Once that finishes, it starts MainActivity.
 */
package org.brilerix.one2one;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;

public class SplashActivity extends Activity {
	protected int m_splashTime = 1000;
	private InitDBTask initDBTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);

    	initDBTask = new InitDBTask(this);
    	
    	// AsyncTask runs doInBackground off the UI thread and then onPostExecute on the UI thread,
    	// in that order.
    	initDBTask.execute();
    }
    
    protected class InitDBTask extends AsyncTask<Void, Void, Void> {
    	Long startTS = 0L;

        public InitDBTask(Context context) {
        }
    	@Override
    	protected Void doInBackground(Void... params) {
            this.startTS = System.currentTimeMillis();
            One2OneApp app = (One2OneApp) getApplicationContext();
            app.populateTables();
    		return null;
    	}
    	
    	@Override
    	protected void onPreExecute() {
            super.onPreExecute();
    	}
    	
    	@Override
    	protected void onPostExecute(Void result) {
            // MainActivity starts only after populateTables returns. The splash activity then
            // finishes, so back from MainActivity leaves the app.
            startActivity(new Intent(SplashActivity.this.getApplicationContext(), MainActivity.class));
            finish();
    	}
    }

    @Override
	public void onConfigurationChanged (Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        // Every configuration change requests portrait orientation again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

}
