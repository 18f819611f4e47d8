/*
 * Runs a four-step sync chain driven by the checkboxes: send data, send photos, receive data,
 * receive product images, then fim. Each step either skips straight to the next one or starts an
 * async task. The task's onResponse records any failure and then calls the next step, so the steps
 * run in this order one at a time. The user's choices are stored in the Session flags, which
 * preset the checkboxes the next time the screen opens. partes checks each server reply and leaves
 * its reason in the shared erro field. Each step's error text and time go to Session, and fim
 * reports them.
 */
package nog.aps;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

import nog.aps.objeto.objAtividade;
import nog.aps.objeto.objAtividadeLaudo;
import nog.aps.objeto.objAuditoria;
import nog.aps.objeto.objAuditoriaConcorrente;
import nog.aps.objeto.objAuditoriaRoteiro;
import nog.aps.objeto.objCheck;
import nog.aps.objeto.objFoto;
import nog.aps.objeto.objMensagemRetorno;
import nog.aps.objeto.objProduto;
import nog.aps.objeto.objProdutoFoto;
import nog.aps.sql.DataHelper;
import nog.aps.suporte.Session;
import nog.aps.suporte.SincServer;
import nog.aps.suporte.TelaMenu;
import nog.aps.suporte.Util;
import nog.aps.suporte.WaterWaveProgress;

/**
 * Sincronização, nesta ordem e conforme os Session.fl_*: envia os dados não enviados, envia as
 * fotos, recebe as tabelas e recebe as imagens dos produtos. O erro de cada etapa fica em
 * Session.str_erro_* e dt_erro_*.
 */
public class Sincronizar extends TelaMenu {

    DataHelper db;
    TextView txtStatus;
    /**
     * The two progress views that the upload and download tasks update.
     */
    WaterWaveProgress wt1, wt2;
    CheckBox ckEnviarDados, ckEnviarFotos, ckReceberDados, ckReceberFotos;
    /**
     * Reason for the last rejected reply or failed data command. The callbacks read it right after
     * partes returns null or the command loop throws.
     */
    String erro = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        montaMenu(R.layout.sincronizar_activity);
        db = new DataHelper(this);
        txtStatus = (TextView) findViewById(R.id.txtStatus);
        wt1 = (WaterWaveProgress) findViewById(R.id.wt1);
        wt2 = (WaterWaveProgress) findViewById(R.id.wt2);
        ckEnviarDados = (CheckBox) findViewById(R.id.ckEnviarDados);
        ckEnviarFotos = (CheckBox) findViewById(R.id.ckEnviarFotos);
        ckReceberDados = (CheckBox) findViewById(R.id.ckReceberDados);
        ckReceberFotos = (CheckBox) findViewById(R.id.ckReceberFotos);
        ckEnviarDados.setChecked(Session.fl_enviar_dados);
        ckEnviarFotos.setChecked(Session.fl_enviar_fotos);
        ckReceberDados.setChecked(Session.fl_receber_dados);
        ckReceberFotos.setChecked(Session.fl_receber_fotos);
    }

    /**
     * Button handler. It saves the checkbox choices and clears the four error texts so that
     * failures from an earlier run are not reported again, then starts the chain.
     */
    public void sincronizar(View v) {
        Session.fl_enviar_dados = ckEnviarDados.isChecked();
        Session.fl_enviar_fotos = ckEnviarFotos.isChecked();
        Session.fl_receber_dados = ckReceberDados.isChecked();
        Session.fl_receber_fotos = ckReceberFotos.isChecked();
        Session.str_erro_enviarDados = Session.str_erro_enviarFotos = "";
        Session.str_erro_receberDados = Session.str_erro_receberFotos = "";
        enviarDados();
    }

    public void enviarDados() {
        // Every step begins with the same skip check, so an unchecked step costs nothing and the
        // chain still reaches fim.
        if (!Session.fl_enviar_dados) { enviarFotos(); return; }
        txtStatus.setText("Enviando dados ...");
        HashMap<String, String> params = params("enviarDados");
        // Each query turns one table's unsent rows into a single text field. All the fields travel
        // in one POST together with the identity fields from params.
        params.put("enviaCheckPromotor", db.execQuery(objCheck.enviaCheckPromotor()));
        params.put("enviaCheckAtividade", db.execQuery(objCheck.enviaCheckAtividade()));
        params.put("enviaAuditoria", db.execQuery(objAuditoria.enviaAuditoria()));
        params.put("enviaAuditoriaConcorrente", db.execQuery(objAuditoriaConcorrente.enviaAuditoriaConcorrente()));
        params.put("enviaAuditoriaRoteiro", db.execQuery(objAuditoriaRoteiro.enviaAuditoriaRoteiro()));
        params.put("enviaRet", db.execQuery(objMensagemRetorno.enviaRet()));
        params.put("enviaStatus", db.execQuery(objAtividade.enviaStatus()));
        params.put("enviaLaudo", db.execQuery(objAtividadeLaudo.enviaLaudo()));

        new SincServer.HttpRequest(context) {
            @Override
            public void onResponse(String response) {
                // A refused or damaged reply gives null, and then no command is run.
                String[] partes = partes(response);
                try {
                    // o servidor devolve os comandos que marcam as linhas como enviadas
                    for (int i = 0; partes != null && i < partes.length; i++) db.execSQL(partes[i]);
                } catch (Exception e) {
                    // A failing command stops the loop and the step counts as failed with the
                    // exception text. Commands that ran before it stay applied.
                    partes = null;
                    erro = e.toString();
                }
                if (partes == null) {
                    Session.str_erro_enviarDados = erro;
                    Session.dt_erro_enviarDados = Util.agora();
                }
                // Photos are sent even when the data step failed.
                enviarFotos();
            }
        }.execute(chamada(params));
    }

    public void enviarFotos() {
        if (!Session.fl_enviar_fotos) { receberDados(); return; }
        new SincServer.UploadFile(context, txtStatus, wt1, wt2) {
            @Override
            public void onResponse(String response) {
                // Runs the pending-photo query again after the upload; whatever it still lists was
                // not sent. The list is pipe-separated, so "a|b|c" reports 3 photos not sent.
                String pendentes = db.execQuery(objFoto.sqlListaFoto());
                if (!pendentes.equals("")) {
                    Session.str_erro_enviarFotos = "Fotos não enviadas: " + pendentes.split("[|]").length;
                    Session.dt_erro_enviarFotos = Util.agora();
                }
                receberDados();
            }
        }.execute(db.execQuery(objFoto.sqlListaFoto()));
    }

    public void receberDados() {
        if (!Session.fl_receber_dados) { receberFotos(); return; }
        txtStatus.setText("Recebendo dados ...");
        new SincServer.HttpRequest(context) {
            @Override
            public void onResponse(String response) {
                String[] partes = partes(response);
                if (partes == null) {
                    Session.str_erro_receberDados = erro;
                    Session.dt_erro_receberDados = Util.agora();
                } else {
                    // The blocks are written, the sync time is stamped and the rules are reloaded
                    // only when the reply passed partes.
                    for (String bloco : partes) SincServer.gravaBloco(db, bloco);
                    Session.dt_ultimo_sinc = Util.agora();
                    db.execSQL("update tbUsuario set dt_ultimo_sinc=datetime('now','localtime')");
                    // Reloads the rules from the tables just received, so the rest of the app
                    // works with the new values.
                    Session.carregaRegras(context);
                }
                receberFotos();
            }
        }.execute(chamada(params("receberDados")));
    }

    public void receberFotos() {
        if (!Session.fl_receber_fotos) { fim(); return; }
        // Joins the two path lists with a pipe and trims pipes at both ends. With "" and "1;x.jpg"
        // the result is "1;x.jpg", not "|1;x.jpg".
        final String lista = (db.execQuery(objProduto.sqlListaProdPath()) + "|"
                + db.execQuery(objProdutoFoto.sqlListaProdFotoPath())).replaceAll("^[|]+|[|]+$", "");
        new SincServer.DownloadFile(context, txtStatus, wt1, wt2) {
            @Override
            public void onResponse(String response) {
                int faltam = 0;
                for (String arquivo : lista.split("[|]")) {
                    String[] arr = arquivo.split(";");
                    // Only entries with exactly two ;-separated fields are checked. The second
                    // field is the file name under Session.str_path_produto, and each file still
                    // missing after the download counts as not received.
                    if (arr.length == 2 && !new File(Session.str_path_produto + arr[1]).isFile()) faltam++;
                }
                if (faltam > 0) {
                    Session.str_erro_receberFotos = "Imagens não recebidas: " + faltam;
                    Session.dt_erro_receberFotos = Util.agora();
                }
                fim();
            }
        }.execute(lista);
    }

    /**
     * Builds one line per failed step, in chain order, or shows the success message when all four
     * error texts are empty.
     */
    public void fim() {
        String msg = "";
        if (!Session.str_erro_enviarDados.equals("")) msg += "\nEnviar dados: " + Session.str_erro_enviarDados;
        if (!Session.str_erro_enviarFotos.equals("")) msg += "\nEnviar fotos: " + Session.str_erro_enviarFotos;
        if (!Session.str_erro_receberDados.equals("")) msg += "\nReceber dados: " + Session.str_erro_receberDados;
        if (!Session.str_erro_receberFotos.equals("")) msg += "\nReceber imagens: " + Session.str_erro_receberFotos;
        txtStatus.setText(msg.equals("") ? "Sincronização concluída." : "Erros:" + msg);
    }

    /**
     * datahora|OK|texto|N£a£b…: devolve a, b…; null quando o servidor recusa ou a resposta chega
     * mal formada ou truncada, com o motivo em erro.
     */
    public String[] partes(String response) {
        // The reply must split into exactly four pipe-separated fields, so a pipe inside the
        // message or the payload makes the whole reply invalid.
        String[] arrMsg = response.split("[|]");
        if (arrMsg.length != 4) {
            erro = "Resposta inválida do servidor: " + response;
            return null;
        }
        // ER in the second field means the server refused, and the third field carries its
        // message.
        if (arrMsg[1].trim().equals("ER")) {
            erro = arrMsg[2];
            return null;
        }
        String[] arrStr = arrMsg[3].split("£");
        // The payload starts with a length header, and the first £-field must equal the number of
        // characters after it. In "8£ab£cd£e" the whole payload has 9 characters; 9 minus the 1
        // character of "8" is 8, so it passes. A payload with no £ at all fails.
        if (!arrMsg[3].contains("£") || !arrStr[0].equals("" + (arrMsg[3].length() - arrStr[0].length()))) {
            erro = "Dados truncados, tente novamente";
            return null;
        }
        // Drops the header and returns the remaining fields, here ab, cd and e. split has already
        // removed any trailing empty fields.
        return Arrays.copyOfRange(arrStr, 1, arrStr.length);
    }

    public HashMap<String, String> params(String acao) {
        // Calls Session.bateria before the battery level and charging flag are read from Session
        // into the request.
        Session.bateria(context);
        HashMap<String, String> params = new HashMap<>();
        params.put("acao", acao);
        params.put("chr_imei", Session.chr_imei);
        params.put("chr_logon", Session.chr_logon);
        params.put("chr_senha", Session.chr_senha);
        params.put("id_usuario", Session.id_usuario);
        params.put("id_empresa", Session.id_empresa);
        params.put("int_versao", Session.int_versao);
        params.put("int_bateria_nivel", "" + Session.int_bateria_nivel);
        params.put("fl_bateria_carregando", "" + Session.fl_bateria_carregando);
        params.put("flo_latitude", Session.latitude);
        params.put("flo_longitude", Session.longitude);
        return params;
    }

    /**
     * Wraps the fields in a POST call that SincServer.HttpRequest executes.
     */
    public SincServer.HttpCall chamada(HashMap<String, String> params) {
        SincServer.HttpCall httpCall = new SincServer.HttpCall();
        httpCall.setMethodtype(SincServer.HttpCall.POST);
        httpCall.setParams(params);
        return httpCall;
    }
}
