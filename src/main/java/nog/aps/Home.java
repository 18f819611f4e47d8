package nog.aps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import nog.aps.suporte.Session;
import nog.aps.suporte.TelaMenu;

/**
 * Tela principal depois do login: o menu lateral leva às demais telas.
 */
public class Home extends TelaMenu {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        montaMenu(R.layout.home_activity);

        TextView txtUsuario = (TextView) findViewById(R.id.txtUsuario);
        // A "+" in the stored name is shown as a space.
        txtUsuario.setText("Olá, " + Session.chr_nome.replace("+", " "));
    }

    // MeusDados volta para uma nova Home ao sair
    public void meusDados(View v) {
        startActivity(new Intent(context, MeusDados.class));
        // Closed so the stack does not keep this Home under the new one.
        finish();
    }
}
