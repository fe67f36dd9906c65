package lorvivio.com.nsediarioalimentar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreen extends AppCompatActivity {

    //Variavéis globais
    private ImageView ivLogo;
    private TextView tvNameDiarioAlimentar;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);

        ivLogo = (ImageView) findViewById(R.id.iv_logo);
        tvNameDiarioAlimentar = (TextView)findViewById(R.id.tv_name_diario_alimentar);

        // After 5000 ms the splash closes and MainActivity opens without a transition animation.
        // The task runs on the Timer thread, not the UI thread. Leaving the splash cancels it.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                finish();

                Intent intent = new Intent();
                intent.setClass(SplashScreen.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                startActivity(intent);
            }
        }, 5000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }
}
