/*
 * Shows the locally stored messages in a list inside a screen with a navigation drawer, and lets
 * the user open each one and hear it read aloud. Opening a message writes a return and a view
 * update to the database, then shows the text in a dialog whose Ouvir button reads it aloud.
 * Reading aloud goes through onClickFalar, which stores the text in textoLER and asks the system
 * to check speech data; onActivityResult then builds a fresh TextToSpeech engine, and onInit
 * speaks textoLER. Speech recognized through onClickOuvir comes back to onActivityResult and is
 * echoed along the same path, while location broadcasts received through EventBus are copied into
 * Session.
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
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nog.aps.objeto.objMensagem;
import nog.aps.objeto.objMensagemRetorno;
import nog.aps.sql.DataHelper;
import nog.aps.suporte.Session;
import nog.aps.suporte.Util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Mensagem extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, TextToSpeech.OnInitListener {

    /**
     * Request codes let onActivityResult tell which launched activity is answering: 1 for speech
     * recognition and 9 for the text-to-speech data check.
     */
    public static final int SPEECH_REQUEST_CODE = 1;
    private static final int INTENT_TEXT_SPEECH_CODE = 9;
    /**
     * Stays null until a data check passes and is rebuilt on every passing check, so onDestroy has
     * to test it before shutting it down.
     */
    private TextToSpeech textSpeech = null;
    public String textoFalado = "";
    /**
     * Holds the text waiting to be spoken: onClickFalar sets it, and onInit speaks and clears it
     * once the engine is ready.
     */
    public String textoLER = "Olá";

    DataHelper db ;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent requestIntent) {
        super.onActivityResult(requestCode, resultCode, requestIntent);
        // A recognition result counts only when the user completed it (RESULT_OK); a cancelled
        // recognition leaves textoFalado untouched.
        if (requestCode == SPEECH_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            textoFalado = "";
            ArrayList<String> texts = requestIntent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Only index 0 is ever appended, so just the first candidate is kept; an empty list
            // leaves textoFalado empty and still calls onClickFalar.
            for (int i = 0; i < texts.size(); i++) {
                if (i == 0)
                    textoFalado += texts.get(i);
            }
            onClickFalar(textoFalado);
        }
        if (requestCode == INTENT_TEXT_SPEECH_CODE) {
            // A passing check replaces any previous engine, and shutting the old one down first
            // releases it before the new engine starts and calls onInit on this activity.
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                if (textSpeech != null) textSpeech.shutdown(); // solta o anterior
                textSpeech = new TextToSpeech(this, this);
            } else {
                // On a failing check the user is sent to install voice data, nothing is spoken,
                // and textoLER keeps its text.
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
        // If initialization fails, nothing is spoken and textoLER is left unchanged.
        if (status == TextToSpeech.SUCCESS) {
            // Selects a Brazilian Portuguese voice with pitch and rate slightly below the normal
            // 1.0.
            Locale localeSelected = new Locale("pt", "br");
            textSpeech.setLanguage(localeSelected);
            textSpeech.setPitch(PITCH);
            textSpeech.setSpeechRate(RATE);

            textoLER = textoLER.replace(":)", " ra ");
            Session.log("textoLER.contains(.)",":"+textoLER.contains("."));

            // Text is split at periods: "Olá. Tudo bem" gives "Olá" and " Tudo bem". The first
            // piece flushes anything already queued, later pieces queue behind it, and each piece
            // is followed by 900 ms of silence.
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
            // Clearing the text keeps a later engine start from repeating it.
            textoLER = "";
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An engine is only built on the 3.0-or-later path, so together the version test and the
        // null test skip shutdown when no engine exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && textSpeech != null) {
            textSpeech.shutdown();
        }
    }

    // Chama a rotina para reconhecimento do google voz via Intent.
    public void onClickOuvir() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        try {
            // On a device without a recognizer the launch throws, and the exception becomes a
            // toast.
            startActivityForResult(intent, SPEECH_REQUEST_CODE);
        } catch (Exception e) {
            Util.Toast(context, "Este dispositivo não suporta SpeechToText");
        }
    }

    // Chama a rotina para sintetização de voz(TTS - text to speech) via Engine ou dependendo do
    // sistema operacional, exibe um alerta.
    public void onClickFalar(String falar) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { // Verifica se a versão do Android é 3.0 ou superior
            // The text is parked here because it is spoken only later, in onInit, after the check
            // result comes back.
            textoLER = falar;
            Intent checkIntent = new Intent();
            checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
            startActivityForResult(checkIntent, INTENT_TEXT_SPEECH_CODE);
            try {
                // Blocks the calling thread for half a second after launching the check; if
                // interrupted, the thread's interrupt flag is restored.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } else {
            // Below 3.0 the text appears in a dialog instead of being spoken, and blank text shows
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

    /**
     * The activity itself, used as the context for dialogs and toasts, including those built
     * inside anonymous listeners.
     */
    Context context = this;
    /**
     * Text of the most recently opened message, read by the dialog's Ouvir button.
     */
    String msg = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mensagem_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        telaListagem();

        // Speaking a single space triggers the data check and engine start right away. The trimmed
        // text is empty, and on older systems blank text shows no dialog.
        onClickFalar(" ");
    }

    // Tela de exibição das mensagens
    public void telaListagem() {

        ListView listagem = (ListView) findViewById (R.id.listView);
        listagem.setVisibility(View.VISIBLE);

        // Every call opens a new DataHelper and re-reads the table, which is how the dialog
        // buttons refresh the list.
        db = new DataHelper(this);
        ArrayList<ArrayList<String>> tab = db.query(objMensagem.sqlMsg());
        List<objMensagem.classe> list = new ArrayList<objMensagem.classe>();
        // With no rows only a toast appears and no adapter is set, so the list keeps any adapter
        // it already had.
        if (tab.isEmpty()) {
            Util.Toast(context,"Não há mensagens no mural.");
        } else {
            for (ArrayList<String> row : tab) {
                // Columns 1 to 5 of each row fill the message fields and column 0 is skipped;
                // concatenating with "" turns a null column into the text "null".
                Object[] arrDados = row.toArray();

                objMensagem.classe classe = new objMensagem.classe();
                classe.id_mensagem = "" + arrDados[1];
                classe.chr_texto = "" + arrDados[2];
                classe.chr_remetente = "" + arrDados[3];
                classe.dt_registro = "" + arrDados[4];
                classe.dt_visualizacao = "" + arrDados[5];

                list.add(classe);
            }
            objMensagem.adapter adapter = new objMensagem.adapter(this, R.layout.mensagem_celula, list);
            listagem.setAdapter(adapter);
            listagem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    objMensagem.classe classe = (objMensagem.classe) parent.getItemAtPosition(position);
                    msg = classe.chr_texto;

                    // These three writes run in this order, all before the dialog appears, so the
                    // return is recorded even if the user never reads the message.
                    db.execSQL(objMensagemRetorno.delRetorno(classe.id_mensagem)); // Deleta tentativa de abertura anterior
                    db.execSQL(objMensagemRetorno.insRetorno(classe.id_mensagem)); // Insere o retorno necessário
                    db.execSQL(objMensagem.updVisualizacao(classe.id_mensagem)); // Atualiza a visualização tbMensagem

                    Session.log("onItemClick","clicado");
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);

                    // The dialog is not cancelable, so it closes only through a button, and both
                    // buttons call telaListagem to rebuild the list with the updated view state.
                    alertBuilder.setCancelable(false);
                    alertBuilder.setTitle("Mensagem");
                    alertBuilder.setMessage(classe.chr_texto);
                    alertBuilder.setIcon(R.drawable.mensagem);
                    alertBuilder.setNeutralButton("Ouvir",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Reads msg, which was set above from the clicked item.
                                    onClickFalar(msg);
                                    telaListagem();
                                }
                            })
                            .setPositiveButton("Fechar", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    telaListagem();
                                }
                            });
                    alertBuilder.show(); // Exibe a tela de exibição da mensagem
                }
            });
        }
    }

    // Rotina para recebimento do broadcast
    @Override
    public void onStart() {
        super.onStart();
        // Registered from onStart to onStop, so location broadcasts arrive only while the screen
        // is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    // Método para definir o que deve ser feito com as notificações recebidas via broadcast
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Bundle dados) {
        // Both values are copied as strings, and a bundle without these keys stores null.
        Session.latitude = dados.getString("Latitude");
        Session.longitude = dados.getString("Longitude");
    }

    // Ação ao clicar no botão voltar do smartphone
    @Override
    public void onBackPressed() {

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The first back press closes an open drawer; only a press with the drawer closed leaves
        // the screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu has no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Navigation is delegated to Session.menuPrincipal, and returning true marks the item as
        // selected.
        Session.menuPrincipal(context, item);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }
}
