/*
 * Authenticates a user against the server and, on success, loads the returned user data into the
 * local database before opening Apresentacao. btnEntrar copies the typed credentials into Session
 * and calls entrar. entrar posts them through SincServer.HttpRequest, along with device, battery,
 * version and location values held in Session, while a progress dialog blocks the screen. The
 * response is checked in layers: four pipe-separated fields, then an error flag, then a
 * length-prefixed payload split on £ into two SQL commands and a module block. Location in Session
 * is kept current by EventBus events received while the activity is started.
 */
package nog.aps;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import java.util.HashMap;

import nog.aps.objeto.objUsuario;
import nog.aps.sql.DataHelper;
import nog.aps.suporte.Session;
import nog.aps.suporte.SincServer;
import nog.aps.suporte.Util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Login extends AppCompatActivity {

    Context context = this;
    DataHelper db;
    /**
     * Created once in onCreate and reused by every login attempt, so each attempt reconfigures and
     * shows the same dialog.
     */
    ProgressDialog dialogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        dialogo = new ProgressDialog(context);
        db = new DataHelper(context);
    }

    public void btnEntrar(View view){
        EditText l = (EditText) findViewById(R.id.txtLogon);
        Session.chr_logon = l.getText().toString();
        EditText s = (EditText) findViewById(R.id.txtSenha);
        Session.chr_senha = s.getText().toString();

        // Both fields must be non-empty. The text is not trimmed, so a value made only of spaces
        // passes this check.
        if (Session.chr_logon.equals("") || Session.chr_senha.equals("")) {
            Util.mensagemSimples(context, "Erro", "É necessário preencher os dois campos para poder acessar o sistema.");
        } else {
            entrar(Session.chr_logon, Session.chr_senha);
        }
    }

    public void entrar(String logon, String senha) {
        Session.str_erro_login = ""; // cada tentativa começa sem o erro da anterior
        dialogo.setMessage("Procurando");
        dialogo.setTitle("Conectando ao servidor");
        // A non-cancelable dialog keeps the user from starting another attempt. It is closed only
        // at the start of onResponse.
        dialogo.setCancelable(false);
        dialogo.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialogo.show();

        HashMap<String, String> paramsPost = new HashMap<String, String>();

        paramsPost.put("acao",              "login");
        paramsPost.put("chr_imei",          Session.chr_imei);
        paramsPost.put("chr_logon",         logon);
        paramsPost.put("chr_senha",         senha);
        paramsPost.put("id_usuario",        Session.id_usuario);
        paramsPost.put("id_empresa",        Session.id_empresa);
        paramsPost.put("int_versao",        Session.int_versao);
        paramsPost.put("int_bateria_nivel", Session.int_bateria_nivel+"");
        paramsPost.put("fl_bateria_carregando",Session.fl_bateria_carregando+"");
        // These come from onMessageEvent. If no location event has arrived yet, whatever Session
        // already holds is sent.
        paramsPost.put("flo_latitude",      Session.latitude);
        paramsPost.put("flo_longitude",     Session.longitude);

        SincServer.HttpCall httpCallPost = new SincServer.HttpCall();
        httpCallPost.setMethodtype(SincServer.HttpCall.POST);
        httpCallPost.setParams(paramsPost);

        new SincServer.HttpRequest(context) {

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                dialogo.dismiss();

                Session.log("[nog]", "login:" + response);

                // The reply is expected as datahora|result|texto|dados. String.split drops
                // trailing empty strings, so a reply whose last field is empty also yields fewer
                // than four pieces and is rejected here.
                String arrMsg[] = response.split("[|]");
                Session.log("[nog]","arrMsg.length:"+arrMsg.length);
                if (arrMsg.length != 4) {
                    Util.mensagemSimples(context, "Erro", "Houve algum erro na comuniçação de retorno com o servidor, por favor avise o administrador. " +
                            "Erro: Sinc.java: MSG tamanho = " + arrMsg.length);
                } else {
                    String datahora = arrMsg[0];
                    String result = arrMsg[1];
                    String texto = arrMsg[2];
                    String dados = arrMsg[3];

                    Session.log("datahora", datahora);
                    Session.log("result", result);
                    Session.log("texto", texto);
                    Session.log("dados", dados);

                    // Any reply flagged ER is treated as a refusal, and the server's own text is
                    // shown to the user.
                    if (result.trim().equals("ER")) {
                        Util.mensagemSimples(context, "Erro", texto);
                    } else {
                        if (dados.length() == 0) {
                            Util.mensagemSimples(context, "Erro", "Houve algum erro na recepção de dados com o servidor, por favor avise o administrador. " +
                                    "Erro: Sinc.java: COD = " + dados);
                        } else {
                            // A payload without the £ separator is rejected before any SQL runs.
                            // The error is only shown as the toast further down.
                            if (!dados.contains("£")) {
                                Session.str_erro_login = "Dados mal formatados. Erro nivel 0";
                                Session.dt_erro_login = Util.agora();
                            } else {
                                String[] arrStr = dados.split("£");
                                int num = 0;
                                try {
                                    // Prefixing "0" lets an empty first piece parse as 0 instead
                                    // of throwing, so "£..." gives num 0. If parsing fails, num
                                    // stays 0. That can never equal len, which always counts at
                                    // least the separator.
                                    num = Integer.parseInt("0" + arrStr[0]);
                                } catch (Exception e) {
                                    Session.str_erro_login = "Dados mal formatados. Erro nivel 0";
                                    Session.dt_erro_login = Util.agora();
                                }
                                // the leading number is the length of the payload that follows it
                                int len = dados.length() - arrStr[0].length();
                                if (num != len) {
                                    Session.str_erro_login = "Dados truncados, tente novamente";
                                    Session.dt_erro_login = Util.agora();
                                } else {

                                    try {
                                        Session.log("1", arrStr[1]);
                                        Session.log("2", arrStr[2]);

                                        // The two statements come from the server and run in order
                                        // against the local database before the module block is
                                        // stored.
                                        db.execSQL(arrStr[1]);
                                        db.execSQL(arrStr[2]);

                                        String modulo = arrStr[3]; // Modulos

                                        // preenche as tabelas do relacionamento
                                        if (!SincServer.gravaBloco(db, modulo)) {
                                            Util.mensagemSimples(context, "Erro", "Houve um erro de comunicação nos módulos liberados para seu usuário, por favor reinstale o aplicativo ou ainda entre em contato conosco.");
                                            this.cancel(true);
                                            return;
                                        }

                                        objUsuario.preencheSessao(context);
                                        startActivity(new Intent(context, Apresentacao.class));
                                        // finish removes the login screen, so pressing back from
                                        // Apresentacao does not return here.
                                        finish();
                                    } catch (Exception e) {
                                        Util.mensagemSimples(context, "Erro", "Houve um erro de processamento nos comando que registram seus dados de usuários.");
                                    }
                                }
                            }

                            // Shows any error set by the £ checks in this attempt. It is reset at
                            // the start of entrar, so an earlier failure does not reappear.
                            if (!Session.str_erro_login.equals("")) Util.Toast(context, Session.str_erro_login);
                        }
                    }
                }

            }
        }.execute(httpCallPost);

    }

    // Receives location updates posted on the EventBus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Bundle dados) {
        // Bundle.getString returns null for a missing key, so an event without these keys clears
        // the stored coordinates.
        Session.latitude = dados.getString("Latitude");
        Session.longitude = dados.getString("Longitude");
    }

    @Override
    public void onStart() {
        super.onStart();
        // The subscriber is registered only between onStart and onStop, so location events posted
        // while the activity is stopped are not received.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.onStop();
    }

}
