/*
 * Shows the logo and project name sliding in, and after a 2.5 second delay applies the saved
 * language and opens MainActivity. The language preference is normalised on the way: any value
 * other than "mr" is applied and stored as "en".
 */
package net.calneno.modified_pis;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {
    ImageView ivLogo;
    TextView tvProjectName;
    Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        ivLogo = (ImageView)findViewById(R.id.ivLogo);
        tvProjectName = (TextView)findViewById(R.id.tvProjectName);

        Animation animSlideDown = AnimationUtils.loadAnimation(SplashActivity.this,
                R.anim.slide_dn);
        ivLogo.startAnimation(animSlideDown);
        tvProjectName.startAnimation(animSlideDown);
        // Delay in milliseconds before leaving the splash.
        int timer=2500;
        // Kept in a field so onDestroy can cancel the pending launch.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run()
            {
                try {
                    String l_lang = SplashActivity.this.getSharedPreferences("Language", MODE_PRIVATE).getString("SelectedLang", "en");
                    // An unknown or missing value falls back to English and is written back, so
                    // later reads see only "mr" or "en".
                    if (l_lang.equals("mr")) {
                        Constants.setAppLocale("mr",SplashActivity.this);
                        SplashActivity.this.getSharedPreferences("Language", MODE_PRIVATE).edit().putString("SelectedLang", "mr").apply();
                    } else {
                        Constants.setAppLocale("en",SplashActivity.this);
                        SplashActivity.this.getSharedPreferences("Language", MODE_PRIVATE).edit().putString("SelectedLang", "en").apply();
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                Intent i=new Intent();
                i.setClass(SplashActivity.this,MainActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.pop_enter,R.anim.pop_exit);
                // Finishing removes the splash from the back stack, so Back from MainActivity does
                // not return here.
                finish();
            }
        },timer);
    }

    @Override
    protected void onDestroy() {
        // A splash closed before its delay opens no main screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
