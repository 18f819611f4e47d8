/*
 * Shows an audit form for the product held in Session at the current location, and saves what the
 * user enters. onCreate builds the toolbar and drawer, fills the quantity, front, stock and price
 * fields, and reads a rupture level that labels three stock shortcut buttons. It then calls
 * montaConcorrente to add one price field per competitor. The toolbar item with id 1 runs gravar,
 * which writes the audit row, rewrites the competitor prices for this product and location, and
 * closes the screen. The price watchers share the updTexto flag so that each one reformats a user
 * edit only once.
 */
package nog.aps.mod_promotor;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;

import nog.aps.R;
import nog.aps.objeto.objAuditoria;
import nog.aps.objeto.objAuditoriaConcorrente;
import nog.aps.objeto.objConcorrente;
import nog.aps.objeto.objProduto;
import nog.aps.objeto.objProdutoLocalidade;
import nog.aps.sql.DataHelper;
import nog.aps.suporte.Session;
import nog.aps.suporte.Util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProdutoDetalhe extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {


    Context context = this;
    /**
     * Read once, when the activity object is built, so Session.classe_produto must be set before
     * this screen starts.
     */
    objProduto.classe prod = Session.classe_produto;
    DataHelper db;

    EditText txtQtde;
    EditText txtFrente;
    EditText txtEstoque;
    EditText txtPreco;

    /**
     * Rupture level kept as text. It labels the buttons, and btnMedioClick and btnAltoClick use it
     * as the stock value.
     */
    String rup = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.produto_detalhe_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        setTitle("Auditoria do Produto ");

        // Keeps the soft keyboard closed when the screen opens, even though it has several
        // EditTexts.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        TextView txtProduto = (TextView) findViewById(R.id.txtProduto);
        txtProduto.setText(prod.chr_produto);
        ImageView img = (ImageView) findViewById(R.id.imgFotoProduto);
        img.setImageBitmap(prod.bitmap);

        txtQtde = (EditText) findViewById(R.id.txtQtde);
        txtFrente = (EditText) findViewById(R.id.txtFrente);
        txtEstoque = (EditText) findViewById(R.id.txtEstoque);
        txtPreco = (EditText) findViewById(R.id.txtPreco);


        // Currency mask; updTexto skips the change caused by our own setText
        txtPreco.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The setText below fires onTextChanged again while the flag is true. That nested
                // call only resets the flag and returns, so each user edit is formatted once and
                // does not loop.
                if (updTexto) {
                    updTexto = false;
                } else {
                    updTexto = true;
                    NumberFormat mNF = NumberFormat.getCurrencyInstance();
                    // Only digits are kept, and any literal "null" text is dropped. The
                    // digits are then read as cents: typing "1234" gives 12.34 after the division
                    // below.
                    String str = s.toString().replaceAll("[^\\d]", "").replace("null", "");
                    if (!str.equals("")) {
                        try {
                            double value = Double.parseDouble(str) / 100.0;
                            str = mNF.format(value);
                        } catch (Exception e) {

                            e.printStackTrace();
                            str = mNF.format(0.0);
                        }
                    }
                    // Only the literal "R$" is removed. The grouping and decimal separators of the
                    // default locale stay in the text.
                    str = str.replace("R$", "");
                    txtPreco.setText(str);
                    // Moves the caret to the end so that the next digit typed is appended.
                    txtPreco.setSelection(str.length());
                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        db = new DataHelper(this);

        // execQuery returns the level as a string. An empty string means none was found, and "10"
        // is used instead.
        rup = db.execQuery(objProdutoLocalidade.nivelRuptura(Session.id_localidade, Session.id_produto));
        if (rup.equals("")) rup = "10";
        Button b0 = (Button) findViewById(R.id.btnZero);
        Button b1 = (Button) findViewById(R.id.btnMedio);
        Button b2 = (Button) findViewById(R.id.btnAlto);
        b0.setText("0");
        // With rup "10", the labels read "0", "1 a 10" and "+ 10".
        b1.setText("1 a "+rup);
        b2.setText("+ "+rup);


        // Each field shows the first value of its pair, or the "2" value when the first is empty.
        if (prod.int_qtde_abast.equals(""))
            txtQtde.setText(prod.int_qtde_abast2);
        else
            txtQtde.setText(prod.int_qtde_abast);

        if (prod.int_qtde_frente.equals(""))
            txtFrente.setText(prod.int_qtde_frente2);
        else
            txtFrente.setText(prod.int_qtde_frente);

        if (prod.int_estoque.equals(""))
            txtEstoque.setText(prod.int_estoque2);
        else
            txtEstoque.setText(prod.int_estoque);


        // The price watcher is already attached, so this initial text also goes through the
        // currency mask.
        if (prod.flo_preco.equals(""))
            txtPreco.setText(prod.flo_preco2);
        else
            txtPreco.setText(prod.flo_preco);



        TextView txt = (TextView) findViewById(R.id.textViewConc);
        // Hidden up front; montaConcorrente makes it visible again only when competitors exist.
        txt.setVisibility(View.INVISIBLE);
        montaConcorrente();


    }

    /**
     * Saves the form and the competitor prices, shows a toast, then closes the screen. The audit
     * id comes from a lookup built from the filled record, and the write uses that id.
     */
    public void gravar() {
        objAuditoria.classe aud = new objAuditoria.classe();

        aud.int_qtde_abast = txtQtde.getText().toString();
        aud.int_qtde_frente = txtFrente.getText().toString();
        aud.int_estoque = txtEstoque.getText().toString();
        aud.flo_preco = txtPreco.getText().toString();
        aud.id_produto = Session.id_produto;
        aud.id_localidade = Session.id_localidade;
        // The event date is today in yyyy-MM-dd. The route date is the day that was picked
        // earlier, taken from Session.
        aud.dt_registro_evento = Util.hoje("yyyy-MM-dd");
        aud.dt_registro_roteiro = Session.dt_dia_clicado;
        aud.id_auditoria = prod.id_auditoria;
        String id_auditoria = db.execQuery(objAuditoria.retornaIdAuditoria(aud));
        db.execSQL(objAuditoria.gravaAudHoje(id_auditoria, aud));


        ArrayList<ArrayList<String>> tab = db.query(objConcorrente.selectConcProd(Session.id_localidade, Session.id_produto));
        // With no competitors for this product and location, the delete is skipped, so stored
        // competitor rows are left as they are.
        if (!tab.isEmpty()) {
            // Every competitor price for the pair is deleted first, so the inserts below replace
            // them rather than adding duplicates.
            db.execSQL(objAuditoriaConcorrente.delAuditoriaConcorrente(Session.id_produto, Session.id_localidade));
            for (ArrayList<String> row : tab) {
                Object[] field = row.toArray();

                String id = field[1].toString();
                // Integer.parseInt throws on ids that are not numeric.
                // Looked up inside layoutConcorrentes: the toolbar's "Gravar" item also answers to id 1.
                EditText et = (EditText) findViewById(R.id.layoutConcorrentes).findViewById(Integer.parseInt(id));
                // Stores the text as the field shows it, with the mask formatting, not as a plain
                // number.
                String preco = "" + et.getText();
                Session.log("preco " + id, preco);
                db.execSQL(objAuditoriaConcorrente.insAuditoriaConcorrente(id, Session.id_produto, Session.id_localidade, preco));

            }
        }

        Util.Toast(context, "Dados gravados");

        // Closing right after saving returns the user to the previous screen.
        finish();
    }

    /**
     * Adds one row per competitor, with a name label and a price field, to layoutConcorrentes. It
     * uses the same query that gravar repeats later, so both see the same competitor ids.
     */
    public void montaConcorrente() {
        TextView textViewConc = (TextView) findViewById(R.id.textViewConc);
        LinearLayout layoutConc = (LinearLayout) findViewById(R.id.layoutConcorrentes);

        // Dumps both competitor tables to the session log. These queries have no effect on the
        // screen.
        String debug = db.execQuery("select id_concorrente, flo_preco, dt_registro, id_localidade, id_produto from tbAuditoriaConcorrente");
        Session.log("tbAuditoriaConcorrente", "[" + debug + "]");
        debug = db.execQuery("select id_concorrente, chr_concorrente from tbConcorrente");
        Session.log("tbConcorrente", "[" + debug + "]");


        ArrayList<ArrayList<String>> tab = db.query(objConcorrente.selectConcProd(Session.id_localidade, Session.id_produto));

        if (tab.isEmpty()) {
            textViewConc.setVisibility(View.INVISIBLE);
        } else {
            textViewConc.setVisibility(View.VISIBLE);

            // One row per competitor; the EditText id is the competitor id
            for (ArrayList<String> row : tab) {
                Object[] field = row.toArray();

                // Column 1 is the competitor id, column 2 its name and column 3 the last price. A
                // null price arrives as the text "null" and is cleared.
                String id = field[1].toString();
                String concorrente = field[2].toString();
                String preco = field[3].toString();
                preco = preco.replace("null", "");

                LinearLayout layout = new LinearLayout(this);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
                layout.setMinimumHeight(30);

                TextView tv = new TextView(this);
                tv.setWidth(400);
                tv.setText(concorrente);
                tv.setTextSize(16);
                tv.setTextColor(getResources().getColor(R.color.aps_preto));
                tv.setPadding(20, 20, 20, 20);

                EditText etx = new EditText(this);
                etx.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
                // The view id is the competitor id, which is how gravar finds this field again.
                // The id must parse as an int.
                etx.setId(Integer.parseInt(id));
                etx.setHint("Digite aqui");
                etx.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
                // The stored price is set before the watcher is attached, so it is shown as
                // stored, without reformatting.
                etx.setText(preco);
                etx.setTextSize(16);
                etx.setTextColor(getResources().getColor(R.color.aps_preto));
                etx.setPadding(20, 20, 20, 20);
                etx.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (updTexto) {
                            updTexto = false;
                        } else {
                            updTexto = true;
                            NumberFormat mNF = NumberFormat.getCurrencyInstance();
                            // Unlike the main price field, there is no empty check here. Clearing
                            // the field makes parseDouble throw, and the catch shows the formatted
                            // zero instead.
                            String str = s.toString().replaceAll("[^\\d]", "");
                            try {
                                double value = Double.parseDouble(str) / 100.0;
                                str = mNF.format(value);
                            } catch (Exception e) {
                                e.printStackTrace();
                                str = mNF.format(0.0);
                            }

                            str = str.replace("R$", "");
                            etx.setText(str);
                            etx.setSelection(str.length());
                        }


                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                layout.addView(tv);
                layout.addView(etx);
                layoutConc.addView(layout);


            }

        }
    }

    public void btnZeroClick(View v) {
        // The three buttons only fill the stock field; nothing is saved until gravar runs.
        txtEstoque.setText("0");
    }

    public void btnMedioClick(View v) {
        txtEstoque.setText(rup);
    }

    public void btnAltoClick(View v) {
        // Twice the rupture level: rup "10" gives 20. parseInt throws if rup is not numeric.
        int r = Integer.parseInt(rup) * 2;
        txtEstoque.setText(""+r);
    }


    /**
     * Shared by the txtPreco watcher, every competitor watcher and mask. It starts false, so the
     * first change is formatted.
     */
    public boolean updTexto;

    /**
     * Builds the same currency mask, but it runs in beforeTextChanged and reads the field's
     * current text, so it formats the text as it was before the edit. An empty field stays empty,
     * apart from the "R$" strip.
     */
    public TextWatcher mask(final EditText etx) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (updTexto) {
                    updTexto = false;
                } else {
                    updTexto = true;
                    NumberFormat mNF = NumberFormat.getCurrencyInstance();
                    String str = etx.getText().toString();
                    if (!str.equals("")) {
                        try {
                            double value = Double.parseDouble(str.replaceAll("[^\\d]", "")) / 100.0;
                            str = mNF.format(value);
                        } catch (Exception e) {

                            e.printStackTrace();
                            str = mNF.format(0.0);
                        }
                    }
                    str = str.replace("R$", "");
                    etx.setText(str);
                    etx.setSelection(str.length());
                }


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration in onStart is paired with unregistration in onStop, so events are delivered
        // only while the screen is visible.
        EventBus.getDefault().register(this);// Register the EventBus
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);// Unregister the EventBus
        super.onStop();
    }

    /**
     * Receives Bundle events on the main thread. The body is empty, so these events have no effect
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Bundle dados) {

    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer, and leaves the screen only when the drawer is already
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
        // Adds the "Gravar" action with item id 1, which onOptionsItemSelected matches to start a
        // save.
        Session.menu(menu, 1, 1, 1, "Gravar", R.drawable.ok, MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == 1) {
            gravar();
        }


        return super.onOptionsItemSelected(item);
    }


    /**
     * Navigation is handed to Session.menuPrincipal, and the drawer is then closed.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        Session.menuPrincipal(context, item);


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
