package nog.aps;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import nog.aps.objeto.objUsuario;
import nog.aps.sql.DataHelper;
import nog.aps.suporte.Session;
import nog.aps.suporte.clsServico;

/**
 * Abertura: prepara pastas, banco, regras e usuário, liga o serviço e abre Login (sem usuário
 * gravado) ou Home.
 */
public class Apresentacao extends AppCompatActivity {

    /**
     * Order matters: folders first, then the database tables, then rules and the user read from
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Session.verificaEstrutura();
        new DataHelper(this).estruturar();
        Session.carregaRegras(this);
        objUsuario.preencheSessao(this);
        startService(new Intent(this, clsServico.class));

        // An empty id means no user is stored yet, so the login screen opens.
        if (Session.id_usuario.equals("")) {
            startActivity(new Intent(this, Login.class));
        } else {
            startActivity(new Intent(this, Home.class));
        }
        // Closed so Back never returns to this opening screen.
        finish();
    }
}
