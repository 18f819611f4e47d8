/*
 * Manages rules stored in the tbRegra table on one screen that switches between a list and an
 * entry form. telaListagem reads every row through DataHelper, turns the returned text into
 * objRegra.classe items and binds them to the list. The floating button calls localizacao, which
 * opens telaForm with an empty rule. Saving validates the fields, inserts a row and calls
 * telaListagem again, while cancel goes back without saving. The list and the form live in the
 * same layout, so each switch only changes which views are visible.
 */
package nog.aps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ActionBarOverlayLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nog.aps.objeto.objRegra;
import nog.aps.sql.DataHelper;
import nog.aps.suporte.Util;

public class Intro extends AppCompatActivity {

    /**
     * Held as a field so the anonymous listeners below can pass the activity as a Context without
     * writing Intro.this.
     */
    Context context = this;
    /**
     * Replaced by a new DataHelper on every listing and every insert, so it only holds the most
     * recent instance.
     */
    DataHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_activity);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab_add);
        fab.setVisibility(View.VISIBLE);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                localizacao();
            }
        });
        // The screen always opens on the list. telaListagem attaches the same floating-button
        // listener again, so the one set above is replaced right away.
        telaListagem();

    }

    /**
     * Shared entry point for the floating button. Passing null makes telaForm start from a fresh,
     * unfilled rule.
     */
    public void localizacao() {
        telaForm(null);
    }

    private void tela_teste() {
        String[] textArray = { "One", "Two", "Three", "Four" };

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        ScrollView sv = new ScrollView(this.getApplicationContext());
        sv.setBackgroundColor(Color.CYAN);
        sv.setLayoutParams(new ActionBarOverlayLayout.LayoutParams(
                ActionBarOverlayLayout.LayoutParams.WRAP_CONTENT,
                ActionBarOverlayLayout.LayoutParams.WRAP_CONTENT));

        for (int i = 0; i < textArray.length; i++) {
            TextView textView = new TextView(this.getApplicationContext());
            textView.setText(textArray[i]);
            linearLayout.addView(textView);
        }

        setContentView(linearLayout);
    }

    private void setupScrollView() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);
        float density  = getResources().getDisplayMetrics().density;
        float dpHeight = outMetrics.heightPixels / density;
        float dpWidth  = outMetrics.widthPixels / density;

        Log.i("density",density+"");
        Log.i("dpHeight",dpHeight+"");
        Log.i("dpWidth",dpWidth+"");
        int width = outMetrics.widthPixels-10;

        LinearLayout linearLayout = new LinearLayout(this.getApplicationContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(15, 15, 15, 30);

        String[] textArray = { "One", "Two", "Three", "Four",
                               "One", "Two", "Three", "Four",
                               "One", "Two", "Three", "Four",
                               "One", "Two", "Three", "Four",
                               "One", "Two", "Three", "Four",
                               "One", "Two", "Three", "Four",
                               "One", "Two", "Three", "Four",
                               "One", "Two", "Three", "Four"};


        for (int i = 0; i < 20; i++) {
            TextView textView = new TextView(this.getApplicationContext());
            textView.setText("Campo numero: "+i);
            textView.setTextSize(14.0f);
            textView.setTextColor(Color.BLACK);
            textView.setPadding(15, 15, 15, 0);
            textView.setWidth(width);

            linearLayout.addView(textView);

            EditText edtxText = new EditText(this.getApplicationContext());
            edtxText.setText("");
            edtxText.setTextSize(20.0f);
            edtxText.setTextColor(Color.BLACK);
            edtxText.setPadding(25, 25, 25, 25);
            edtxText.setWidth(width);

            linearLayout.addView(edtxText);
        }

        ScrollView sv = new ScrollView(this.getApplicationContext());
        sv.setLayoutParams(new ActionBarOverlayLayout.LayoutParams(
                    ActionBarOverlayLayout.LayoutParams.MATCH_PARENT,
                    ActionBarOverlayLayout.LayoutParams.MATCH_PARENT));

        sv.addView(linearLayout);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.telaPadrao);
        rl.addView(sv);
    }

    /**
     * Shows the list, hides the form and shows the floating button. It then reloads every rule
     * from the database, so a row inserted by telaForm appears as soon as this is called.
     */
    public void telaListagem(){
        ListView listagemRegra = (ListView) findViewById(R.id.listViewRegra);
        listagemRegra.setVisibility(View.VISIBLE);
        ScrollView formRegra = (ScrollView) findViewById(R.id.formRegra);
        formRegra.setVisibility(View.INVISIBLE);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab_add);
        fab.setVisibility(View.VISIBLE);

        db = new DataHelper(this);

        // The columns are read back by position, so arrDados[0] is _id, [1] is id_regra, and [2]
        // to [5] are chr_regra and the three values. Changing this column list means changing the
        // indexes below.
        String stringao = db.execQuery("select _id, id_regra, chr_regra, chr_valor1, chr_valor2, chr_valor3 from tbRegra");

        // When the table has no rows, no adapter or item listener is set, and the list keeps
        // whatever adapter it already had.
        if (!stringao.equals("")) {
            List<objRegra.classe> listRegras = new ArrayList<>();
            // The result text separates rows with '|' and columns with ';'. The pipe is wrapped in
            // a character class because a bare | is alternation in a regex.
            String arrRegra[] = stringao.split("[|]");
            for (int i = 0; i < arrRegra.length; i++) {
                // The limit of -1 keeps trailing empty fields. For example, "3;7;r;a;b;" gives six
                // pieces with an empty last one. Without the limit it would give five pieces, and
                // arrDados[5] would throw.
                String[] arrDados = arrRegra[i].split(";", -1);
                objRegra.classe regra = new objRegra.classe();
                regra.id_regra = arrDados[1];
                regra.chr_regra = arrDados[2];
                regra.chr_valor1 = arrDados[3];
                regra.chr_valor2 = arrDados[4];
                regra.chr_valor3 = arrDados[5];
                listRegras.add(regra);
                Log.i("[nog] listRegras",arrDados[0]+"-"+arrDados[1]+"-"+arrDados[2]+"-"+arrDados[3]+"-"+arrDados[4]);
            }
            // Each row is drawn with the regra_celula layout. The adapter's list order is the
            // order the rows came back from the query.
            objRegra.adapter adapter = new objRegra.adapter(this, R.layout.regra_celula, listRegras);
            listagemRegra.setAdapter(adapter);

            listagemRegra.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // getItemAtPosition returns the adapter's objRegra.classe for that row. A tap
                    // only shows the position and id_regra in a message and does not open the
                    // form.
                    objRegra.classe regra = (objRegra.classe) parent.getItemAtPosition(position);
                    Util.mensagemSimples(context,"Clicked","ID:"+position+", regra.getIdRegra()="+regra.id_regra);
                }
            });

        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                localizacao();
            }
        });

    }

    /**
     * Hides the list and the floating button, shows the form and fills its four text fields from
     * o. Each call attaches new listeners to the cancel and save buttons, replacing the previous
     * ones.
     */
    public void telaForm(objRegra.classe o) {
        ListView listagemRegra = (ListView) findViewById(R.id.listViewRegra);
        listagemRegra.setVisibility(View.INVISIBLE);
        ScrollView formRegra = (ScrollView) findViewById(R.id.formRegra);
        formRegra.setVisibility(View.VISIBLE);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab_add);
        fab.setVisibility(View.INVISIBLE);

        // Null means a new rule, so the fields are filled from a freshly constructed
        // objRegra.classe with its default values.
        if (o == null) o = new objRegra.classe();

        EditText chr_regra = (EditText) findViewById(R.id.chr_regra);
        chr_regra.setText(o.chr_regra);

        EditText chr_valor1 = (EditText) findViewById(R.id.chr_valor1);
        chr_valor1.setText(o.chr_valor1);

        EditText chr_valor2 = (EditText) findViewById(R.id.chr_valor2);
        chr_valor2.setText(o.chr_valor2);

        EditText chr_valor3 = (EditText) findViewById(R.id.chr_valor3);
        chr_valor3.setText(o.chr_valor3);

        Button btnCancelar = (Button) findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                telaListagem();
            }
        });

        Button btnIncluir = (Button) findViewById(R.id.btnIncluir);
        // On click the fields are looked up again, so the text that is current at save time is
        // used, not the text set when the form was opened.
        btnIncluir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ins_campos and ins_valores grow in step, in the same column order, so the nth
                // column always lines up with the nth value.
                int erros = 0;
                String ins_campos = "";
                String ins_valores = "";

                TextInputLayout tit_chr_regra = (TextInputLayout) findViewById(R.id.tit_chr_regra);
                EditText chr_regra = (EditText) findViewById(R.id.chr_regra);
                // Each value is trimmed and each single quote is doubled, which is how a quote is
                // written inside an SQL string literal. For example, O'Neil is stored as
                // 'O''Neil'.
                ins_campos += " chr_regra"; ins_valores += "'" + chr_regra.getText().toString().trim().replace("'", "''") + "'";
                Log.i("nog", chr_regra.getText().toString().trim());
                // Only chr_regra and chr_valor1 are required. chr_valor2 and chr_valor3 are added
                // even when empty, and then become ''.
                if (chr_regra.getText().toString().trim().isEmpty()) {
                    erros++;
                    tit_chr_regra.setError("Preencha a regra corretamente");
                }

                TextInputLayout tit_chr_valor1 = (TextInputLayout) findViewById(R.id.tit_chr_valor1);
                EditText chr_valor1 = (EditText) findViewById(R.id.chr_valor1);
                ins_campos += ", chr_valor1"; ins_valores += ", '" + chr_valor1.getText().toString().trim().replace("'", "''") + "'";
                Log.i("nog", chr_valor1.getText().toString().trim());
                if (chr_valor1.getText().toString().trim().isEmpty()) {
                    erros++;
                    tit_chr_valor1.setError("Preencha o valor 1 corretamente");
                }

                TextInputLayout tit_chr_valor2 = (TextInputLayout) findViewById(R.id.tit_chr_valor2);
                EditText chr_valor2 = (EditText) findViewById(R.id.chr_valor2);
                ins_campos += ", chr_valor2"; ins_valores += ", '"  + chr_valor2.getText().toString().trim().replace("'", "''") + "'";

                TextInputLayout tit_chr_valor3 = (TextInputLayout) findViewById(R.id.tit_chr_valor3);
                EditText chr_valor3 = (EditText) findViewById(R.id.chr_valor3);
                ins_campos += ", chr_valor3"; ins_valores += ", '"  + chr_valor3.getText().toString().trim().replace("'", "''") + "'";

                // With both required fields filled, the statement becomes, for example, insert
                // into tbRegra ( chr_regra, chr_valor1, chr_valor2, chr_valor3) values ('a', 'b',
                // '', ''). id_regra and _id are not supplied.
                if (erros == 0) {
                    tit_chr_regra.setError(null);
                    tit_chr_valor1.setError(null);

                    db = new DataHelper(context);
                    db.execQuery("insert into tbRegra (" + ins_campos + ") values (" + ins_valores + ")");
                    Util.Toast(context,"Regra inserida com sucesso.");
                    // Going back to the list reloads it from the database, so the new rule shows
                    // up without any extra refresh.
                    telaListagem();
                } else {
                    // The count is the number of failed required fields. If both chr_regra and
                    // chr_valor1 are empty, erros is 2 and the text mentions 2 messages.
                    Snackbar.make(view, "Verique as " + erros + " mensagens de erro.", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            }
        });

    }

}
