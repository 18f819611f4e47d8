/*
 * Shows the module menu for the category held in Session, opening the product or extra-point
 * screens and speaking help texts aloud. Speech goes through onClickFalar, which stores the text
 * in textoLER and asks the platform to check voice data. onActivityResult then builds a fresh
 * TextToSpeech, and its onInit callback speaks and clears textoLER. Voice recognition started by
 * onClickOuvir also returns through onActivityResult, and its first match is fed into the same
 * speech path. While started, the activity receives location Bundles from EventBus and copies them
 * into Session.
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

import java.util.ArrayList;
import java.util.Locale;

import nog.aps.R;
import nog.aps.sql.DataHelper;
import nog.aps.suporte.Session;
import nog.aps.suporte.Util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity for choosing a module. Its help texts are spoken in Brazilian Portuguese through
 * TextToSpeech, and voice recognition results can be read back aloud. A separate TextToSpeech
 * engine is built for each utterance once the voice data check returns; the one before is shut down.
 */
public class Modulo extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, TextToSpeech.OnInitListener {


    /**
     * Request codes that onActivityResult uses to tell recognition results from voice-data check
     * results; the two values must differ.
     */
    public static final int SPEECH_REQUEST_CODE = 1;
    private static final int INTENT_TEXT_SPEECH_CODE = 9;

    /**
     * Replaced on every passed voice-data check, so only the newest engine is kept here; it stays
     * null until the first check passes.
     */
    private TextToSpeech textSpeech = null;
    public String textoFalado = "";
    /**
     * Text waiting to be spoken: onClickFalar writes it and onInit reads and then empties it. On
     * API 11 and above, onCreate's call overwrites the initial value before any engine exists.
     */
    public String textoLER = "Olá";

    Context context = this;

    DataHelper db;

    @Override
    protected void onActivityResult(int intCodigoRequest, int intCodigoResultado, Intent intent){
        super.onActivityResult(intCodigoRequest, intCodigoResultado, intent);
        // Only a successful recognition is handled; a cancelled one leaves textoFalado unchanged.
        if (intCodigoRequest == SPEECH_REQUEST_CODE && intCodigoResultado == RESULT_OK) {
            textoFalado = "";
            ArrayList<String> textMatches = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Only index 0, the top-ranked match, is kept: matches ["bom dia", "bom-dia"] give
            // textoFalado "bom dia". An empty list leaves it "", and onClickFalar("") then queues
            // an empty utterance.
            for (int i=0; i < textMatches.size();i++) {
                if(i == 0){
                    textoFalado += textMatches.get(i);
                }
            }
            onClickFalar(textoFalado);
        }
        if (intCodigoRequest == INTENT_TEXT_SPEECH_CODE) {
            // On a pass, the engine built with this as listener calls onInit once it is ready. On
            // any other result the user is sent to install voice data and nothing is spoken.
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
        // Both values are 0.9, a little below the default pitch and rate of 1.0.
        final float PITCH = 0.9F;
        final float RATE = 0.9F;
        // On failure nothing is spoken, and textoLER keeps its text until the next onClickFalar
        // overwrites it.
        if (status == TextToSpeech.SUCCESS) {
            Locale localeSelected = new Locale("pt", "br");
            textSpeech.setLanguage(localeSelected);
            textSpeech.setPitch(PITCH);
            textSpeech.setSpeechRate(RATE);
            // Every ":)" is replaced with " ra " before speaking.
            textoLER = textoLER.replace(":)", " ra ");




            Session.log("textoLER.contains(.)",":"+textoLER.contains("."));
            // Text with periods is split into sentences, each followed by a 900 ms pause. Only the
            // first sentence uses QUEUE_FLUSH, which drops speech already queued; the rest are
            // appended. For example, "Olá. Toque aqui." splits into "Olá" and " Toque aqui",
            // because split drops the trailing empty piece, and plays as Olá, pause, Toque aqui,
            // pause.
            if(textoLER.contains(".")){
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
                textSpeech.speak(textoLER.trim(), TextToSpeech.QUEUE_FLUSH, null);
            }
            // Cleared once queued; the next onClickFalar supplies new text.
            textoLER = "";
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the API level check in onClickFalar, the only path that creates an engine. The
        // empty catch covers textSpeech still being null when no check ever passed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try{
                textSpeech.shutdown();
            }catch (Exception e){

            }
        }
    }
    /**
     * Launches free-form speech recognition, whose results arrive in onActivityResult under
     * SPEECH_REQUEST_CODE. When no app can handle the intent, startActivityForResult throws and a
     * toast is shown instead.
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
        // From API 11 on, speech goes through the voice-data check round trip. Below it, the text
        // is shown in an alert dialog instead, unless it is blank after trimming.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            textoLER = falar;
            Intent checkIntent = new Intent();
            checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
            // Returns before the check result arrives; the speaking happens later through
            // onActivityResult and onInit.
            startActivityForResult(checkIntent, INTENT_TEXT_SPEECH_CODE);
            try{
                // Blocks the calling thread for 500 ms after launching the check; an interrupt is
                // re-flagged rather than swallowed.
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
        setContentView(R.layout.modulo_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // finish() does not return from onCreate, so the drawer, title and speech setup below
        // still run when no category is set.
        if(Session.id_categoria.equals("")){finish();}
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        navigationView.setNavigationItemSelectedListener(this);

        setTitle(Session.chr_categoria);
        // Primes the speech path with a single space. On API 11 and above it runs the voice-data
        // check and onInit speaks an empty string; below it, the blank text shows no dialog.
        onClickFalar(" ");

    }
    public void etapa(View v){
        // The message from Session.alertEtapa is spoken through the usual speech path.
        String msg = Session.alertEtapa(context,v);
        onClickFalar(msg);
    }
    public void clickProduto(View v){
        startActivity(new Intent(context, Produto.class));
    }
    public void clickPontoExtra(View v){
        startActivity(new Intent(context, PontoExtra.class));
    }
    public void clickProdutoSom(View v){
        onClickFalar("Este módulo permite que você faça a coleta de preços, abastecimento e frente dos produtos desta localidade.");
    }
    public void clickPontoExtraSom(View v){
        onClickFalar("Aqui você pode bater suas fotos, conforme a categoria que o administrador cadastrou, toque para ver.");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so location events are received only while the
        // activity is started.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Bundle dados) {
        // Any posted Bundle is taken as a location update; getString gives null for a missing key,
        // and that null is stored as is.
        Session.latitude = dados.getString("Latitude");
        Session.longitude = dados.getString("Longitude");
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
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
        // Only an item with id 1 plays the spoken help; every selection is still passed to the
        // superclass.
        if(item.getItemId() == 1){
            onClickFalar("Aqui você verá quais módulos pode utilizar conforme as instruções de sua empresa, toque em algum para prosseguir.");
        }
        return super.onOptionsItemSelected(item);
    }


    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Navigation is delegated to Session.menuPrincipal. The drawer is closed afterwards, and
        // returning true marks the item as selected.
        Session.menuPrincipal(context, item);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

}
