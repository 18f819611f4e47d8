/*
 * Lists the extra points read from the local database. When one is tapped, it stores that point in
 * Session together with the photo SQL for it and opens FotoAlbum. Before listing, onCreate resets
 * the planogram fields in Session. Help texts are spoken through onClickFalar, which keeps the
 * text in textoLER and starts a voice-data check; onActivityResult creates a new TextToSpeech when
 * the check passes, and onInit speaks and clears the text. Recognition results from onClickOuvir
 * are spoken back the same way, and EventBus location Bundles are copied into Session while the
 * activity is started.
 */
package nog.aps.mod_promotor;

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

import nog.aps.FotoAlbum;
import nog.aps.R;
import nog.aps.objeto.objFoto;
import nog.aps.objeto.objPontoExtra;
import nog.aps.sql.DataHelper;
import nog.aps.suporte.Session;
import nog.aps.suporte.Util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PontoExtra extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, TextToSpeech.OnInitListener {


    /**
     * Lets onActivityResult tell a recognition result from a voice-data check result, so the two
     * values must stay distinct.
     */
    public static final int SPEECH_REQUEST_CODE = 1;
    private static final int INTENT_TEXT_SPEECH_CODE = 9;

    /**
     * Only the newest engine is kept. It stays null until a check passes, a case that the catch in
     * onDestroy allows for.
     */
    private TextToSpeech textSpeech = null;
    public String textoFalado = "";
    /**
     * Pending utterance, written by onClickFalar and emptied by onInit after queueing.
     */
    public String textoLER = "Olá";

    Context context = this;

    /**
     * Assigned anew by each telaListagem call.
     */
    DataHelper db;

    @Override
    protected void onActivityResult(int intCodigoRequest, int intCodigoResultado, Intent intent){
        super.onActivityResult(intCodigoRequest, intCodigoResultado, intent);
        // A cancelled or failed recognition is ignored.
        if (intCodigoRequest == SPEECH_REQUEST_CODE && intCodigoResultado == RESULT_OK) {
            textoFalado = "";
            ArrayList<String> textMatches = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Keeps only the first match: ["ponto extra", "pontos extra"] yields "ponto extra",
            // and an empty list yields "".
            for (int i=0; i < textMatches.size();i++) {
                if(i == 0){
                    textoFalado += textMatches.get(i);
                }
            }
            onClickFalar(textoFalado);
        }
        if (intCodigoRequest == INTENT_TEXT_SPEECH_CODE) {
            // A passing check creates an engine that calls onInit when ready, so speaking is
            // asynchronous. Otherwise the install-voice-data screen opens and the pending text is
            // not spoken.
            if (intCodigoResultado == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                if (textSpeech != null) textSpeech.shutdown(); // solta o anterior
                textSpeech = new TextToSpeech(this, this);
            } else {
                Intent installIntent = new Intent();
                installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(installIntent);
            }
        }
    }

    @Override
    public void onInit(int status) {
        final float PITCH = 0.9F;
        final float RATE = 0.9F;
        // If the engine fails to initialise, nothing is queued and textoLER is kept.
        if (status == TextToSpeech.SUCCESS) {
            Locale localeSelected = new Locale("pt", "br");
            textSpeech.setLanguage(localeSelected);
            textSpeech.setPitch(PITCH);
            textSpeech.setSpeechRate(RATE);
            // Every ":)" becomes " ra " in the spoken text.
            textoLER = textoLER.replace(":)", " ra ");




            Session.log("textoLER.contains(.)",":"+textoLER.contains("."));
            if(textoLER.contains(".")){
                // The regex "[.]" matches a literal period. The first piece flushes the queue,
                // later pieces are appended, and each is followed by 900 ms of silence. A text
                // like "A. B." plays as "A", pause, "B", pause, since split drops trailing empty
                // strings.
                String[] arrFala = textoLER.split("[.]");
                for (int i = 0; i < arrFala.length; i++) {
                    if (i == 0) {
                        textSpeech.speak(arrFala[i].trim(), TextToSpeech.QUEUE_FLUSH , null);
                    } else {
                        textSpeech.speak(arrFala[i].trim(), TextToSpeech.QUEUE_ADD, null);
                    }
                    textSpeech.playSilence(900, TextToSpeech.QUEUE_ADD, null);
                }
            }else{
                // Without a period, the whole trimmed text flushes and replaces anything already
                // queued.
                textSpeech.speak(textoLER.trim(), TextToSpeech.QUEUE_FLUSH, null);
            }
            textoLER = "";
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Engines are created only on API 11 and above, matching onClickFalar. Any failure in
        // shutdown, including a null engine, is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try{
                textSpeech.shutdown();
            }catch (Exception e){

            }
        }
    }
    /**
     * If no recognizer app exists, the launch throws and a toast reports it.
     */
    public void onClickOuvir() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

        try {
            startActivityForResult(intent, SPEECH_REQUEST_CODE);
        } catch (Exception e) {
            Util.Toast(context, "Este dispositivo não suporta SpeechToText");
        }
    }
    public void onClickFalar(String falar) {
        // Below API 11 there is no spoken path: non-blank text appears in a dialog whose OK button
        // only dismisses it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            textoLER = falar;
            Intent checkIntent = new Intent();
            checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
            // The spoken result is produced later by onActivityResult and onInit, not here.
            startActivityForResult(checkIntent, INTENT_TEXT_SPEECH_CODE);
            try{
                // Pauses 500 ms on the calling thread; an interrupt restores the thread's
                // interrupt flag.
                Thread.sleep(500);
            } catch(InterruptedException ie){
                Thread.currentThread().interrupt();
            }
        }else{
            if(!falar.trim().equals("")){
                android.support.v7.app.AlertDialog.Builder alerta = new android.support.v7.app.AlertDialog.Builder(context);
                alerta.setMessage(falar);
                alerta.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id){}});
                alerta.show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ponto_extra_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // finish() only schedules closing, so the listing below still runs without a category.
        if(Session.id_categoria.equals("")){finish();}
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        navigationView.setNavigationItemSelectedListener(this);
        // Clears the planogram selection, using "0" as its id, before the extra-point list is
        // shown.
        Session.chr_planograma = "";
        Session.id_planograma = "0";

        telaListagem();
        // A single space starts the check, and onInit then speaks an empty string. On older APIs
        // the blank text shows no dialog.
        onClickFalar(" ");

    }
    public void telaListagem(){
        ListView listagem = (ListView)findViewById(R.id.listView);
        listagem.setVisibility(View.VISIBLE);
        db = new DataHelper(this);
        // Each row is a list of strings; column 0 is taken as the point's id and column 1 as its
        // name.
        ArrayList<ArrayList<String>> tab = db.query(objPontoExtra.sqlListaPontoExtra());
        final List<objPontoExtra.classe> list = new ArrayList<objPontoExtra.classe>();
        // With no rows only a toast is shown: no adapter or click listener is set, though the list
        // stays visible.
        if(tab.isEmpty()){
            Util.Toast(context,
                    "Não há produtos pontos extras cadastrados para fotografar.");
        }else{
            for (ArrayList<String> row : tab) {
                Object[] arrDados = row.toArray();
                objPontoExtra.classe classe = new objPontoExtra.classe();
                // Concatenating with "" turns a null column into the text "null".
                classe.id_ponto_extra = "" + arrDados[0];
                classe.chr_ponto_extra = "" + arrDados[1];
                list.add(classe);
            }
            objPontoExtra.adapter adapter = new objPontoExtra.adapter(this, R.layout.ponto_extra_celula, list);
            listagem.setAdapter(adapter);
            listagem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    Util.animListView(view);
                    objPontoExtra.classe conteudoClasse = (objPontoExtra.classe) parent.getItemAtPosition(position);
                    // Every Session field is written before startActivity, so FotoAlbum starts
                    // with this point's id, name, photo SQL and module type already set.
                    Session.id_ponto_extra = conteudoClasse.id_ponto_extra;
                    Session.chr_ponto_extra = conteudoClasse.chr_ponto_extra;
                    Session.foto_insert = objFoto.sqlInsertFotoPontoExtra();
                    Session.foto_sql = objFoto.sqlListaFotoPontoExtra();
                    Session.foto_modulo = Session.tipoModulo.pontoextra;
                    startActivity(new Intent(context, FotoAlbum.class));
                }
            });
        }
    }
    public void etapa(View v){
        // The message from Session.alertEtapa is spoken through onClickFalar.
        String msg = Session.alertEtapa(context,v);
        onClickFalar(msg);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so events arrive only while the activity is
        // started.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Bundle dados) {
        // Every Bundle posted on EventBus lands here, and absent keys are stored as null.
        Session.latitude = dados.getString("Latitude");
        Session.longitude = dados.getString("Longitude");
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; it leaves the activity only when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            finish();
            super.onBackPressed();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Session.menu(menu, 1, 1, 1, "Ajuda",R.drawable.som, MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only item id 1 triggers the spoken help text; all items still reach the superclass.
        if(item.getItemId() == 1){
            onClickFalar("Neste tela você verá os tipos de fotos que você bater, conforme os critérios que sua empresa definiu. Se não  houver nada, significa que não foi definido.");
        }
        return super.onOptionsItemSelected(item);
    }


    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Session.menuPrincipal handles the chosen entry, and then the drawer closes; returning
        // true shows the item as selected.
        Session.menuPrincipal(context, item);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

}
