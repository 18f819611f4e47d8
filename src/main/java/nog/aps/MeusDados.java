/*
 * Shows the signed-in user's account, device and location data, and times a server call, with the
 * same text-to-speech and speech-recognition flow as the message screen. montaTela runs on create
 * and again on every restart. It sends a POST built from Session credentials, battery and
 * coordinates through SincServer and fills three text views from Session, and the response handler
 * appends either an elapsed time or a no-connection warning. btnClickSair erases the local tables
 * and the Session.str_path directory after two confirmations. EventBus registration follows
 * onStart and onStop.
 */
package nog.aps;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import nog.aps.sql.DataHelper;
import nog.aps.suporte.Session;
import nog.aps.suporte.SincServer;
import nog.aps.suporte.Util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeusDados extends AppCompatActivity implements TextToSpeech.OnInitListener{

    /**
     * Code 1 marks a recognition result and code 9 a speech data check, so onActivityResult can
     * route each one.
     */
    public static final int SPEECH_REQUEST_CODE = 1;
    private static final int INTENT_TEXT_SPEECH_CODE = 9;
    private TextToSpeech textSpeech = null;
    public String textoFalado = "";
    /**
     * Pending text, set by onClickFalar and spoken then cleared by onInit once the engine starts.
     */
    public String textoLER = "Olá";

    DataHelper db ;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent requestIntent) {
        super.onActivityResult(requestCode, resultCode, requestIntent);
        if (requestCode == SPEECH_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            textoFalado = "";
            ArrayList<String> texts = requestIntent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Only the first candidate is appended; with no candidates textoFalado stays empty and
            // onClickFalar is still called.
            for (int i = 0; i < texts.size(); i++) {
                if (i == 0)
                    textoFalado += texts.get(i);
            }
            onClickFalar(textoFalado);
        }
        if (requestCode == INTENT_TEXT_SPEECH_CODE) {
            // Each passing check shuts down any earlier engine and builds a new one, whose onInit
            // speaks textoLER.
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                if (textSpeech != null) textSpeech.shutdown(); // solta o anterior
                textSpeech = new TextToSpeech(this, this);
            } else {
                // When voice data is missing, the install screen opens instead and nothing is
                // spoken.
                Intent installIntent = new Intent();
                installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(installIntent);
            }
        }
    }

    @Override
    public void onInit(int status) {
        float PITCH = 0.9f;
        float RATE = 0.9f;
        if (status == TextToSpeech.SUCCESS) {
            // Brazilian Portuguese voice, with pitch and rate at 0.9.
            Locale localeSelected = new Locale("pt", "br");
            textSpeech.setLanguage(localeSelected);
            textSpeech.setPitch(PITCH);
            textSpeech.setSpeechRate(RATE);

            textoLER = textoLER.replace(":)", " ra ");
            Session.log("textoLER.contains(.)",":"+textoLER.contains("."));

            // For "Bom dia. Até logo." the split yields "Bom dia" and " Até logo" (a trailing
            // empty piece is dropped). The first piece flushes the queue, the second is appended,
            // and 900 ms of silence follows each.
            if (textoLER.contains(".")) {
                String[] arrFala = textoLER.split("[.]");
                for (int i = 0; i < arrFala.length; i++) {

                    if (i == 0) {
                        textSpeech.speak(arrFala[i].trim(), TextToSpeech.QUEUE_FLUSH, null);
                    } else {
                        textSpeech.speak(arrFala[i].trim(), TextToSpeech.QUEUE_ADD, null);
                    }
                    textSpeech.playSilence(900, TextToSpeech.QUEUE_ADD, null);
                }
            } else {
                textSpeech.speak(textoLER.trim(), TextToSpeech.QUEUE_FLUSH, null);
            }
            // Cleared so that a later engine start speaks nothing twice.
            textoLER = "";
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception is absorbed here, including the one thrown when no engine was ever
        // created.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                textSpeech.shutdown();
            }
        } catch (Exception e){}
    }

    // Chama a rotina para reconhecimento do google voz via Intent.
    public void onClickOuvir() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        try {
            // A missing recognizer makes the launch throw, and the user gets a toast instead.
            startActivityForResult(intent, SPEECH_REQUEST_CODE);
        } catch (Exception e) {
            Util.Toast(context, "Este dispositivo não suporta SpeechToText");
        }
    }

    // Chama a rotina para sintetização de voz(TTS - text to speech) via Engine ou dependendo do
    // sistema operacional, exibe um alerta.
    public void onClickFalar(String falar) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { // Verifica se a versão do Android é 3.0 ou superior
            // Stored for onInit, which runs only after the check result arrives and the new engine
            // starts.
            textoLER = falar;
            Intent checkIntent = new Intent();
            checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
            startActivityForResult(checkIntent, INTENT_TEXT_SPEECH_CODE);
            try {
                // Sleeps the calling thread for 500 ms after starting the check and restores the
                // interrupt flag if woken early.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } else {
            // On systems before 3.0 non-blank text is shown in a dialog, and blank text shows
            // nothing.
            if (!falar.trim().equals("")) {
                AlertDialog.Builder alerta = new AlertDialog.Builder(context);
                alerta.setMessage(falar);
                alerta.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
                alerta.show();
            }
        }
    }

    Context context = this;
    /**
     * Set once, when the activity is built, to the time text with colons removed; the response
     * handler parses it as an int, so elapsed time is measured from construction, not from the
     * latest montaTela call.
     */
    String hora = Util.hora().replace(":", "");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meus_dados_activity);
        montaTela();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to the screen sends a new request and shows the current Session values again.
        montaTela();
    }

    // Monta os dados do usuário na tela e inicia o relogio de tempo
    public void montaTela(){
        db = new DataHelper(this);

        // Runs before the battery fields are copied into the request below.
        Session.bateria(context);

        // Inicia a rotina de comunicação com o servidor
        HashMap<String, String> paramsPost = new HashMap<>();
        // The action name plus credentials, device, battery and coordinates from Session; numeric
        // battery values are turned into strings.
        paramsPost.put("acao", "meusDados");
        paramsPost.put("chr_imei", Session.chr_imei);
        paramsPost.put("chr_fone", Session.chr_fone);
        paramsPost.put("chr_logon", Session.chr_logon);
        paramsPost.put("chr_senha", Session.chr_senha);
        paramsPost.put("id_usuario", Session.id_usuario);
        paramsPost.put("id_empresa", Session.id_empresa);
        paramsPost.put("int_versao", Session.int_versao);
        paramsPost.put("int_bateria_nivel", ""+Session.int_bateria_nivel);
        paramsPost.put("fl_bateria_carregando", ""+Session.fl_bateria_carregando);
        paramsPost.put("flo_latitude", Session.latitude);
        paramsPost.put("flo_longitude", Session.longitude);

        SincServer.HttpCall httpCallPost = new SincServer.HttpCall();
        httpCallPost.setMethodtype(SincServer.HttpCall.POST);
        httpCallPost.setParams(paramsPost);
        // The anonymous subclass handles the reply; execute starts the request with the POST call
        // configured above.
        new SincServer.HttpRequest(context) {
            public void onResponse(String response) {
                super.onResponse(response);

                TextView tv = (TextView) findViewById(R.id.txtDetalhes2);
                // Appends to whatever txtDetalhes2 holds when the response arrives.
                String t = tv.getText()+"";

                // Both times are parsed as integers. If they were 140509 and 140512, the text
                // would read "Menos de 4s", since one is added to the difference.
                int inicio = Integer.parseInt(hora);
                int fim = Integer.parseInt(Util.hora().replace(":", ""));

                Session.log("MeusDados",""+response);
                // An empty response is taken as a completed exchange and shows the timing, while
                // any non-empty response shows the connection warning.
                if(response.equals("")){
                    tv.setText(t+" Menos de "+((fim-inicio)+1)+"s ");
                } else {
                    tv.setText(t+" Sem transmissão de dados!! Verifique seu 3G ou Wifi!");
                }

            }
        }.execute(httpCallPost);

        // Session fields are concatenated directly, so unset ones show as "null"; in the name, "+"
        // is turned into spaces.
        String t1 = (Session.chr_nome+"").replace("+"," ")+" \nLogon: "+Session.chr_logon+
                " \nFone: "+Session.chr_fone+" \nÚltimo Sinc: "+Session.dt_ultimo_sinc+" \nAgora: "+Util.agora();
        String t2 =  "ID. Usuário: "+Session.id_usuario+" \nID. Empresa: "+Session.id_empresa+
                " \nID. Colaborador: "+Session.id_colaborador ;
        // Ends with the "Tempo de acesso" label, which the response handler completes.
        String t3 =  "IMEI: "+Session.chr_imei+" \nBateria: "+Session.int_bateria_nivel+" \nGPS: "+
                        Session.latitude+", "+Session.longitude+" \nTempo de acesso:  " ;

        TextView tv = (TextView) findViewById(R.id.txtDadosPessoais);
        tv.setText(t1);
        TextView tv2 = (TextView) findViewById(R.id.txtDetalhes);
        tv2.setText(t2);
        TextView tv3 = (TextView) findViewById(R.id.txtDetalhes2);
        tv3.setText(t3);

    }

    //ApagarTudo
    public void btnClickSair(View v) {

        // Deleting needs two confirmations: the first "Sim" only opens a second dialog, and either
        // "Não" just shows a toast.
        AlertDialog.Builder alerta = new AlertDialog.Builder(context);
        alerta.setTitle("Opa, muita calma nessa hora!");
        alerta.setMessage("Tudo que ainda não foi sincronizado poderá ser perdido definitivamente. Tem certeza que deseja sair e apagar tudo? ");
        alerta.setIcon(R.drawable.pare);
        alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {

                AlertDialog.Builder alerta = new AlertDialog.Builder(context);
                alerta.setTitle("Certeza mesmo?");
                alerta.setMessage("Vou apagar tudo, pode mesmo?");
                alerta.setIcon(R.drawable.pare);
                alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Clears the local tables one by one; files and the session are handled
                        // only after these deletes.
                        db.execSQL("delete from tbUsuario");
                        db.execSQL("delete from tbRegra");
                        db.execSQL("delete from tbModulo");
                        db.execSQL("delete from tbRegra");
                        db.execSQL("delete from tbAtividadeItemConferencia");
                        db.execSQL("delete from tbAtividade");
                        db.execSQL("delete from tbFoto");
                        db.execSQL("delete from tbCheck");

                        db.execSQL("delete from tbAuditoria");
                        db.execSQL("delete from tbAuditoriaRoteiro");
                        db.execSQL("delete from tbAuditoriaConcorrente");

                        // Clears the user id, deletes the Session.str_path tree, then finishes
                        // this screen.
                        Session.id_usuario = "";
                        File dir = new File(Session.str_path);
                        deleteAPS(dir);

                        finish();
                        Util.Toast(context,"Ok, tudo se foi. Adeus amigo....");
                    }
                });
                alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        Util.Toast(context,"Ufa, cancelado nos 45 do 2º tempo!");
                    }
                });
                alerta.show();
            }
        });
        alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                Util.Toast(context,"Ufa, cancelado");
            }
        });

        alerta.show();

    }

    // Deletar Diretório
    public static boolean deleteAPS(File path) {
        // Deletes the directory tree depth first, so each directory is emptied before its own
        // delete.
        if (path.exists()) {
            File[] files = path.listFiles();
            // listFiles returns null for a plain file or on an I/O error, and then true is
            // returned without deleting anything.
            if (files == null) {
                return true;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    // Results of nested calls and of each file delete are ignored; only the final
                    // delete of path sets the return value, which is false when path does not
                    // exist.
                    deleteAPS(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        return (path.delete());
    }

    // Volta para a tela inicial
    @Override
    public void onBackPressed() {
        // After the default back handling, Home opens as a new activity and this one finishes.
        super.onBackPressed();
        MeusDados.this.onStop();
        startActivity(new Intent(this, Home.class));
        finish();
    }

    // Rotina para recebimento do broadcast
    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    // Recebe as notificações via broadcast; nesta tela nada é feito com elas
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Bundle dados) {
        // This empty subscriber keeps registration in onStart working, since EventBus refuses to
        // register an object with no @Subscribe method.
        return;
    }
}
