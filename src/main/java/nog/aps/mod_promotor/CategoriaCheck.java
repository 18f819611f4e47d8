/*
 * Android screen for one locality on a chosen day: it shows the locality's name, address and admin
 * note, an editable observation saved to the local database, check-in/check-out and interval
 * buttons, and a list of categories with their audit progress. check() reads today's last check
 * and stores the next allowed actions and their prompts in Session; confirmaCheck and fazCheck
 * read those fields, write the check, and call check() again. Speech output is asynchronous:
 * onClickFalar parks the text in textoLER and starts a voice-data check, onActivityResult then
 * builds a TextToSpeech engine, and onInit speaks the text. Location arrives over EventBus between
 * onStart and onStop, and fazCheck stores it with each check.
 */
package nog.aps.mod_promotor;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nog.aps.R;
import nog.aps.objeto.objAuditoriaRoteiro;
import nog.aps.objeto.objCategoria;
import nog.aps.objeto.objCheck;
import nog.aps.objeto.objFoto;
import nog.aps.objeto.objLocalidade;
import nog.aps.sql.DataHelper;
import nog.aps.suporte.Session;
import nog.aps.suporte.Util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CategoriaCheck extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, TextToSpeech.OnInitListener {
    /**
     * Request code for the speech recognizer started by onClickOuvir; it must differ from
     * INTENT_TEXT_SPEECH_CODE (9) because both results come back through onActivityResult.
     */
    public static final int SPEECH_REQUEST_CODE = 1;
    /**
     * Handles two unrelated results. A recognizer result is read back aloud by passing it to
     * onClickFalar. A voice-data check result either builds a new TextToSpeech engine, whose
     * onInit callback then speaks textoLER, or opens the system screen to install a voice.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SPEECH_REQUEST_CODE && resultCode == RESULT_OK) {
            textoFalado = "";
            final ArrayList<String> texts = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Only index 0 is kept: for results ["abc", "abd"] textoFalado becomes "abc". With an
            // empty list textoFalado stays "" and nothing audible is queued.
            for (int i = 0; i < texts.size(); i++) {
                if (i == 0) { /* usa apenas o primeiro resultado reconhecido */
                    textoFalado = textoFalado + texts.get(i);
                }
            }
            // This starts a new voice-data check, so the phrase is spoken later in onInit, not
            // here.
            onClickFalar(textoFalado);
        }
        if (requestCode == INTENT_TEXT_SPEECH_CODE) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                /* o usuario ja possui a voz, so precisamos criar o objeto TTS */
                if (textSpeech != null) textSpeech.shutdown(); // solta o anterior
                // The engine binds asynchronously. Until onInit fires with SUCCESS, textSpeech is
                // not ready to speak.
                textSpeech = new TextToSpeech(this, this);
            } else { /* o usuário precisa de instalar uma nova voz */
                Intent installIntent = new Intent();
                installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(installIntent);
            }
        }
    }
    /**
     * Runs once per engine created in onActivityResult. It sets Brazilian Portuguese at pitch and
     * rate 0.9 and speaks whatever onClickFalar last put in textoLER. On a non-SUCCESS status
     * nothing is spoken and textoLER is left as it was.
     */
    @Override public void onInit(int status) {
        float PITCH = 0.9f, RATE = 0.9f;
        if (status == TextToSpeech.SUCCESS) {
            Locale localeSelected = new Locale("pt", "br");
            textSpeech.setLanguage(localeSelected);
            textSpeech.setPitch(PITCH);
            textSpeech.setSpeechRate(RATE);
            // The smiley is replaced before splitting, so it becomes spoken text instead of
            // punctuation.
            textoLER = textoLER.replace(":)", " ra ");
            Session.log("textoLER.contains(.)", ":" + textoLER.contains("."));
            // Sentences are spoken one by one with a 900 ms silence after each. For "Toque.
            // Chegue." the pieces are "Toque" and " Chegue", trimmed. The first piece uses
            // QUEUE_FLUSH, which cuts off any earlier speech, and the rest are appended.
            if (textoLER.contains(".")) {
                /* Se possuir vários textos separados por ponto, faz uma pausa entre eles */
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
                // onCreate's priming call passes " ", which trims to an empty utterance.
                textSpeech.speak(textoLER.trim(), TextToSpeech.QUEUE_FLUSH, null);
            }
            // Cleared so the same text is not spoken again by this engine.
            textoLER = "";
        }
    }
    /**
     * Null until a voice-data check passes. Each pass replaces it after shutting down the previous
     * engine.
     */
    private TextToSpeech textSpeech = null;
    /**
     * textoFalado holds the last recognized phrase. textoLER is the text waiting for onInit, and
     * its initial value is overwritten by the priming call in onCreate.
     */
    public String textoFalado = "", textoLER = "Ol\u00e1";
    private static final int INTENT_TEXT_SPEECH_CODE = 9;
    /**
     * ck_clicado remembers which button opened the confirmation dialog, so fazCheck knows whether
     * to write the main action or the interval action.
     */
    ImageButton ck1, ck2, ck_clicado;
    DataHelper db;
    Context context = this;
    /**
     * Filled by carregaObs from the first field of the observation record ("0" there maps to "")
     * and passed to gravaAuditoriaRoteiro when the observation is saved.
     */
    public String id_auditoria_roteiro = "0";

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.categoria_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // finish() only schedules closing, so the rest of onCreate still runs with an empty
        // locality id.
        if (Session.id_localidade.equals("")) finish();

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        ck1 = (ImageButton) findViewById(R.id.btnCheck1);
        ck2 = (ImageButton) findViewById(R.id.btnCheck2);

        // The interval button is hidden unless the rule is exactly "SIM". check() still sets its
        // image either way.
        if (!Session.chr_regra_BotaoIntervalo.equals("SIM")) {
            ck2.setVisibility(View.GONE);
        }

        // The database helper must exist before the three loaders below, because all of them query
        // it.
        db = new DataHelper(this);
        carregaObs();
        check();
        telaListagem();

        TextView txtLocalidade = (TextView) findViewById(R.id.txtLocalidade);
        txtLocalidade.setText("" + Session.chr_localidade);

        TextView txtEndereco = (TextView) findViewById(R.id.txtEndereco);
        txtEndereco.setText("End: " + Session.chr_endereco);

        TextView txtObsAdm = (TextView) findViewById(R.id.txtObsAdm);
        txtObsAdm.setText("Obs: " + Session.chr_obs);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); /* deixa o teclado apagado */
        // Starts the voice-data check early so the engine is built before the help menu needs it.
        // On versions before Honeycomb the blank text produces no dialog.
        onClickFalar(" "); /* obriga a carregar a API de voz*/

        // An empty or "0" latitude means no position has arrived over EventBus yet. The only
        // button closes the screen, because a check-in would be stored without coordinates.
        if (Session.latitude.equals("") || Session.latitude.equals("0")) {
            String aviso = "Voc\u00ea precisa ligar seu GPS para poder fazer o Check-in. Se ele estiver ligado, v\u00e1 at\u00e9 uma \u00e1rea aberta para o aparelho receber o sinal e tente novamente.";
            AlertDialog.Builder alerta;
            alerta = new AlertDialog.Builder(context);
            alerta.setTitle("Opa...");
            alerta.setMessage(aviso);
            alerta.setIcon(R.drawable.gps_off);
            alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            alerta.show();
        }

        Session.log("[tbAuditoria]", db.execQuery("select * from tbAuditoria"));
    }

    /**
     * Reloads everything when the user returns from another screen such as Modulo, so the
     * observation, the check state and the audit percentages reflect changes made there.
     */
    @Override protected void onRestart() {
        super.onRestart();
        carregaObs();
        check();
        telaListagem();
    }

    /**
     * Maps today's last check status to the next allowed actions. No record or "out" leads to "in"
     * with the interval blocked. "in" or "out2" leads to "out" on the main button and "in2" on the
     * interval button. "in2" blocks the main button and only allows "out2". The Session fields set
     * here are read by confirmaCheck and fazCheck, and id_localidade_check is also read by the
     * category click.
     */
    public void check() {
        String sql = objCheck.ultimoCheckHoje(Session.id_localidade); /* traz  check do dia desta localidade */
        String result = db.execQuery(sql);
        // A result without ';' is taken as no row for today.
        if (!result.contains(";")) { /* se não tem check hoje, bota IN */
            ck1.setImageResource(R.drawable.checkin);
            ck2.setImageResource(R.drawable.almoco_proibido);
            /* Enviando dados para demais Activitys */
            Session.id_localidade_check = "";
            Session.str_proximo_check = "in";
            Session.str_proximo_check2 = "";
            Session.str_proximo_check_titulo = "Confirma entrada na localidade?";
            Session.str_proximo_check_titulo2 = "Voc\u00ea n\u00e3o pode iniciar um intervalo sem antes entrar na localidade. ";
        } else {/* usa apenas o primeiro registro */
            // Records are separated by '|' and fields by ';'. For "a;b;c;in|d;e;f;out" only the
            // first record counts, and status is "in". Any other status matches no branch, so the
            // buttons and Session keep their previous values.
            String[] arrCampos = result.split("[|]")[0].split(";");
            String status = "" + arrCampos[3];
            Log.i("status", status);
            if (status.equals("in")) { /* se é IN, próximo é o out */
                ck1.setImageResource(R.drawable.checkout);
                ck2.setImageResource(R.drawable.almoco_verde);

                /* Enviando dados para demais Activitys */
                Session.id_localidade_check = Session.id_localidade;
                Session.str_proximo_check = "out";
                Session.str_proximo_check2 = "in2";
                Session.str_proximo_check_titulo = "Confirma sa\u00edda da localidade?";
                Session.str_proximo_check_titulo2 = "Confirma in\u00edcio do intervalo?";
            } else if (status.equals("in2")) { /* se é IN2, próximo é o OUT2 */
                ck1.setImageResource(R.drawable.checkout_desabilitado);
                ck2.setImageResource(R.drawable.almoco_vermelho);

                /* Enviando dados para demais Activitys */
                Session.id_localidade_check = Session.id_localidade;
                // An empty next action is the blocked state: confirmaCheck then shows the reason
                // with a warning icon and only a "Sim" button.
                Session.str_proximo_check = "";
                Session.str_proximo_check2 = "out2";
                Session.str_proximo_check_titulo = "Voc\u00ea n\u00e3o pode xis antes de parar seu intervalo.";
                Session.str_proximo_check_titulo2 = "Confirma fim do intervalo?";
            } else if (status.equals("out2")) { /* se é out2, próximo é OUT */
                ck1.setImageResource(R.drawable.checkout);
                ck2.setImageResource(R.drawable.almoco_verde);

                /* Enviando dados para demais Activitys */
                Session.id_localidade_check = Session.id_localidade;
                Session.str_proximo_check = "out";
                Session.str_proximo_check2 = "in2";
                Session.str_proximo_check_titulo = "Confirma sa\u00edda da localidade?";
                Session.str_proximo_check_titulo2 = "Confirma in\u00edcio do intervalo?";
            } else if (status.equals("out")) { /* se é out, próximo é IN */
                ck1.setImageResource(R.drawable.checkin);
                ck2.setImageResource(R.drawable.almoco_proibido);

                /* Enviando dados para demais Activitys */
                Session.id_localidade_check = "";
                Session.str_proximo_check = "in";
                Session.str_proximo_check2 = "";
                Session.str_proximo_check_titulo = "Confirma entrada novamente na localidade?";
                Session.str_proximo_check_titulo2 = "Voc\u00ea n\u00e3o pode iniciar um intervalo sem antes entrar na localidade. ";
            }
        }
    }
    /**
     * Loads the saved observation for the clicked day and locality into the text box. The split
     * limit of 5 keeps any ';' typed in the observation inside arr[4]: "7;x;y;z;obs;a" gives the
     * text "obs;a" and the id "7". With fewer than five fields the whole query text, trimmed, goes
     * into the box and id_auditoria_roteiro keeps its value.
     */
    public void carregaObs() {
        String sql = objAuditoriaRoteiro.sqlAuditoriaRoteiro(Session.dt_dia_clicado, Session.id_localidade);
        String result = db.execQuery(sql) + " "; /* retorna 1 registro apenas se houver */

        Session.log("objAudRot.sqlAudRot", ":" + result);
        // This also removes the word "null" wherever it appears inside the observation text.
        result = result.replace("null", "");
        String[] arr = result.split(";", 5); // o ';' da observação fica nela
        Session.log("arr", "" + arr.length);
        if (arr.length == 5) { // se tem campo obs, joga ela para o result
            result = arr[4]; // retorno se houver registro
            id_auditoria_roteiro = arr[0].equals("0") ? "" : arr[0]; // '0' aqui é "não enviado": há registro, gravar atualiza
        }
        EditText txtObs = (EditText) findViewById(R.id.txtObs);
        txtObs.setText(result.trim());
    }

    /**
     * Opens navigation to the locality's address. It tries a geo: URI first, then the maps URL
     * aimed at the Google Maps activity, then the same URL with no app named. It shows a toast
     * only when all three fail.
     */
    public void waze(View view) {
        try {
            String url = "geo://?q=" + Session.chr_endereco;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?&daddr=" + Session.chr_endereco, 12f, 2f, "Destino: " + Session.chr_localidade);
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException innerEx) {
                try {
                    Intent unrestrictedIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    startActivity(unrestrictedIntent);
                } catch (ActivityNotFoundException esterno) {
                    Util.Toast(this, "Voc\u00ea n\u00e3o tem nenhum aplicativo de Mapa instalado.");
                }
            }
        }
    }
    /**
     * Saves the box text for the clicked day and locality. Reloading afterwards picks up the
     * record id, so the next save passes that id along with the text.
     */
    public void gravaObs(View view) {
        EditText txtObs = (EditText) findViewById(R.id.txtObs);
        String sql = objAuditoriaRoteiro.gravaAuditoriaRoteiro(Session.dt_dia_clicado, Session.id_localidade, txtObs.getText().toString(), id_auditoria_roteiro);
        db.execSQL(sql);
        carregaObs();
        Util.Toast(context, "Observa\u00e7\u00f5es gravadas");
    }

    /**
     * Takes the prompt and the action from the Session fields that check() set for the pressed
     * button. A blank action is the blocked state, shown with a warning icon and only a "Sim"
     * button. Otherwise the user confirms with "Sim" or cancels with "Não".
     */
    public void confirmaCheck(View view) {
        ImageButton bt = (ImageButton) view;
        String titulo = "";
        String acao = "";
        if (bt.getId() == R.id.btnCheck1) {
            ck_clicado = bt;
            titulo = Session.str_proximo_check_titulo;
            acao = Session.str_proximo_check;
        } else if (bt.getId() == R.id.btnCheck2) {
            ck_clicado = bt;
            titulo = Session.str_proximo_check_titulo2;
            acao = Session.str_proximo_check2;
        }
        AlertDialog.Builder alerta;
        alerta = new AlertDialog.Builder(context);
        alerta.setTitle("Opa...");
        alerta.setMessage(titulo);
        if (acao.length() == 0) {
            alerta.setIcon(R.drawable.atencao);
            alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    fazCheck();
                }
            });
        } else {
            alerta.setIcon(R.drawable.duvida);
            alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    fazCheck();
                }
            });
            alerta.setNegativeButton("N\u00e3o", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Util.Toast(context, "Ok, cancelado");
                }
            });
        }
        alerta.show(); // mostra o alert SIM NAO
    }

    /**
     * Writes the pending check with the latest coordinates, formatted as "lat, lon", then calls
     * check(), which advances both buttons to the next step. For example, from state "in" the main
     * button writes "out" and the interval button writes "in2".
     */
    public void fazCheck() {
        String coord = Session.latitude + ", " + Session.longitude;
        String sql;
        if (ck_clicado.getId() == R.id.btnCheck1 && Session.str_proximo_check != "") {
            sql = objCheck.fazCheckPromotor(Session.id_localidade, Session.str_proximo_check, coord);
            db.execSQL(sql); //salva check
            //Trata o parâmetro do check para informações acessórias
            if (Session.str_proximo_check.equals("in")) {
                // Entering passes the current weekday to the locality status update, and leaving
                // passes an empty weekday.
                sql = objLocalidade.checkLocalidade(Session.id_localidade, Session.str_dia_semana, Session.dt_dia_clicado);
            } else if (Session.str_proximo_check.equals("out")) {
                sql = objLocalidade.checkLocalidade(Session.id_localidade, "", Session.dt_dia_clicado);
            }
            db.execSQL(sql); // salva o status da localidade
        } else if (ck_clicado.getId() == R.id.btnCheck2 && Session.str_proximo_check2 != "") {
            sql = objCheck.fazCheckPromotor(Session.id_localidade, Session.str_proximo_check2, coord);
            db.execSQL(sql); //salva check
        }
        check();
    }

    /**
     * Builds the category list. Each row costs three more queries: products, audited products and
     * photos. Three audited of four products gives "Auditoria: 3 de 4" and 75.0 percent. A
     * category with zero products is shown as 100 percent, which also avoids dividing by zero. The
     * count queries must return a bare number, or parseFloat throws.
     */
    public void telaListagem() {
        ListView listagem = (ListView) findViewById(R.id.listView);
        listagem.setVisibility(View.VISIBLE);

        ArrayList<ArrayList<String>> tab;
        String sql = objCategoria.sqlListaCategoria();

        tab = db.query(sql);
        List<objCategoria.classe> list = new ArrayList<>();
        // With no rows the adapter is not replaced, so on onRestart any list shown earlier stays
        // on screen.
        if (tab.isEmpty()) {
            Util.Toast(context, "N\u00e3o h\u00e1 categorias cadastradas.");
        } else {
            objCategoria.classe classe;
            for (ArrayList<String> row : tab) {
                Object[] arrDados = row.toArray();

                classe = new objCategoria.classe();
                classe.id_categoria = "" + arrDados[0];
                classe.chr_categoria = "" + arrDados[1];
                /* Ajusta Auditoria e demais informações */
                String qtde_produtos = db.execQuery(objCategoria.sqlQtdProduto(classe.id_categoria, Session.id_localidade));
                String qtde_auditada = db.execQuery(objCategoria.sqlQtdAuditada(classe.id_categoria, Session.id_localidade));

                float prods = Float.parseFloat(qtde_produtos);
                float aud = Float.parseFloat(qtde_auditada);
                if (prods == 0) {
                    classe.resumo_auditoria = "N\u00e3o tem produtos.";
                    classe.perc_auditoria = 100;
                } else {
                    classe.resumo_auditoria = "Auditoria: " + (int) aud + " de " + (int) prods;
                    classe.perc_auditoria = (aud / prods) * 100;
                }
                classe.qtdeFoto = db.execQuery(objFoto.sqlQtdeFoto(classe.id_categoria, Session.id_localidade));
                list.add(classe);
            }
            objCategoria.adapter adapter = new objCategoria.adapter(this, R.layout.categoria_celula, list);
            listagem.setAdapter(adapter); //atualiza a lista da tela
            // When the check-in rule is "SIM", categories open only after a check-in, which
            // check() marks by setting id_localidade_check. Otherwise the chosen category is
            // stored in Session for the Modulo screen to read.
            listagem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    String erro = ""; /*checkIn*/
                    if (Session.chr_regra_CheckIn.equals("SIM") && Session.id_localidade_check.equals("")) {
                        erro = "Voc\u00ea s\u00f3 pode acessar se fizer o Check-in antes.";
                    }
                    Session.log("erro", erro);
                    if (erro.equals("")) { // não tem erro
                        Util.animListView(view);

                        objCategoria.classe classe = (objCategoria.classe) parent.getItemAtPosition(position);
                        Session.id_categoria = classe.id_categoria;
                        Session.chr_categoria = classe.chr_categoria;
                        Intent i = new Intent(context, Modulo.class);
                        startActivity(i);
                    } else { // tem erro
                        AlertDialog.Builder alerta;
                        alerta = new AlertDialog.Builder(context);
                        alerta.setTitle("Opa...");
                        alerta.setIcon(R.drawable.incheck);
                        alerta.setMessage(erro);
                        alerta.show();
                    }
                }
            });
        }
    }

    /**
     * The first back press closes an open drawer; only a back press with the drawer closed leaves
     * the screen.
     */
    @Override public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            finish();
            super.onBackPressed();
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 1 and 2 are the ones matched in onOptionsItemSelected.
        Session.menu(menu, 1, 1, 1, "Ajuda", R.drawable.som, MenuItem.SHOW_AS_ACTION_ALWAYS);
        Session.menu(menu, 2, 2, 2, "Observa\u00e7\u00e3o", R.drawable.observacao, MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Both help texts contain periods, so onInit speaks them as separate sentences with pauses
        // between them.
        if (id == 1) {
            onClickFalar("Toque na b\u00fassola para abrir seu programa de GPS e chegar no local." + "\u00c9 importante apontar se voc\u00ea j\u00e1 chegou ou j\u00e1 saiu deste local, ent\u00e3o lembre-se de fazer o check-in ou o check-out. S\u00f3 fa\u00e7a quando estiver na localidade.");
        } else if (id == 2) {
            onClickFalar("Observe que h\u00e1 um campo para que possa digitar " + "observa\u00e7\u00f5es, caso tenha problemas para fazer seu trabalho " + "nesta localidade.");
        }

        return super.onOptionsItemSelected(item);
    }

    @Override public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        Session.menuPrincipal(context, item);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    /**
     * The try also covers textSpeech still being null when no voice-data check ever passed.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                textSpeech.shutdown();
            } catch (Exception ex) {}
        }
    }

    /**
     * Starts a free-form speech recognizer. Its text comes back in onActivityResult under
     * SPEECH_REQUEST_CODE and is spoken back.
     */
    public void onClickOuvir() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        try {
            startActivityForResult(intent, SPEECH_REQUEST_CODE);
        } catch (Exception e) {
            Util.Toast(context, "Este dispositivo n\u00e3o suporta SpeechToText");
        }
    }

    /**
     * On Honeycomb and later the speech happens later: the text waits in textoLER until onInit,
     * and each call builds a new engine through onActivityResult. The 500 ms sleep pauses the
     * calling thread. Older versions show the text in a dialog instead, unless it is blank.
     */
    public void onClickFalar(String falar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // A second call before onInit runs replaces the pending text, so the newer text is the
            // one spoken.
            textoLER = falar; /* coloca numa var global para poder executar na função onInit */
            /* verifica se há dados de voz instalados; a resposta chega em onActivityResult */
            Intent checkIntent = new Intent();
            checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
            startActivityForResult(checkIntent, INTENT_TEXT_SPEECH_CODE);
            try {Thread.sleep(500);} catch (InterruptedException ex) {Thread.currentThread().interrupt();}
        } else {
            if (!falar.trim().equals("")) {
                AlertDialog.Builder alerta;
                alerta = new AlertDialog.Builder(context);
                alerta.setMessage(falar);
                alerta.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alerta.show();
            }
        }
    }

    public void etapa(View v) {
        // Session.alertEtapa builds the message from the tapped view, and the message is then
        // spoken.
        String msg = Session.alertEtapa(context, v);
        onClickFalar(msg);
    }
    // Recebe a posição atual (Latitude/Longitude) publicada via EventBus, na thread principal
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Bundle dados) {
        // The latest position replaces the Session values that onCreate's GPS test and fazCheck
        // read. Bundle.getString returns null for a missing key.
        Session.latitude = dados.getString("Latitude");
        Session.longitude = dados.getString("Longitude");
    }
    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with unregister in onStop, so position events reach this screen
        // only while it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
