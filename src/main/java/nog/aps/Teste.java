/*
 * A test screen that puts a fixed name in txtNome, adds a red TextView labelled TEST to linear1,
 * and shows a toast with the clicked button's id when botao is called.
 */
package nog.aps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import nog.aps.suporte.Util;

public class Teste extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teste_activity);

        regra();

        LinearLayout ll = (LinearLayout) findViewById(R.id.linear1);
        TextView tw = new TextView(getApplicationContext());
        tw.setBackgroundColor(Color.RED);
        tw.setText("TEST");
        ll.addView(tw);

    }

    public void regra(){
        TextView tv = (TextView) findViewById(R.id.txtNome);
        tv.setText("Fulano");
    }

    public void botao(View v) {
        // The view passed in must be a Button, and the toast shows its numeric view id, not its
        // label.
        Button btn = (Button) v;
        Util.Toast(this,"Teste de botão clicado: "+btn.getId());

    }
}
