/*
 * Shows the route for the current weekday and lets the user pick a place from it. Each listing
 * first stamps today's date and weekday into Session, and onRestart lists again, so returning
 * after midnight shows the new day's route. A tap copies the place's fields into Session and opens
 * CategoriaCheck without extras.
 */
package nog.aps.mod_promotor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import nog.aps.R;
import nog.aps.objeto.objRoteiro;
import nog.aps.sql.DataHelper;
import nog.aps.suporte.Session;
import nog.aps.suporte.TelaMenu;
import nog.aps.suporte.Util;

/**
 * Roteiro do dia: as localidades de tbRoteiro cujo chr_dia_semana traz o dia de hoje.
 */
public class Roteiro extends TelaMenu {

    //Dias da semana como o roteiro os grava, de domingo a sábado
    public static final String[] DIAS = {"dom", "seg", "ter", "qua", "qui", "sex", "sab"};

    DataHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        montaMenu(R.layout.roteiro_activity);
        db = new DataHelper(this);
        telaListagem();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        telaListagem();
    }

    public void telaListagem() {
        // Produto's Sim button reads this value as the route date of the audit it saves.
        Session.dt_dia_clicado = Util.hoje("yyyy-MM-dd");
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives the index
        // into DIAS; Wednesday is 4, which gives DIAS[3] = "qua".
        Session.str_dia_semana = DIAS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];

        ListView listagem = (ListView) findViewById(R.id.listView);
        List<objRoteiro.classe> list = new ArrayList<>();
        // Columns 0 to 6 are read by position, in the query's column order.
        for (ArrayList<String> row : db.query(objRoteiro.sqlRoteiroDia(Session.str_dia_semana))) {
            objRoteiro.classe classe = new objRoteiro.classe();
            classe.id_localidade = row.get(0);
            classe.chr_localidade = row.get(1);
            classe.fl_incheck = row.get(2);
            classe.dt_check = row.get(3);
            classe.chr_endereco = row.get(4);
            classe.chr_coordenada = row.get(5);
            classe.chr_obs = row.get(6);
            list.add(classe);
        }
        // The empty list is still set, so the screen stays blank after the toast.
        if (list.isEmpty()) Util.Toast(context, "Não há localidades no roteiro de hoje.");

        listagem.setAdapter(new objRoteiro.adapter(this, R.layout.roteiro_celula, list));
        listagem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                objRoteiro.classe classe = (objRoteiro.classe) parent.getItemAtPosition(position);
                // These Session fields are how the chosen place reaches CategoriaCheck and, later,
                // Produto's queries.
                Session.id_localidade = classe.id_localidade;
                Session.chr_localidade = classe.chr_localidade;
                Session.chr_endereco = classe.chr_endereco;
                Session.chr_obs = classe.chr_obs;
                Session.chr_coordenada = classe.chr_coordenada;
                startActivity(new Intent(context, CategoriaCheck.class));
            }
        });
    }

    public void etapa(View v) {
        Session.alertEtapa(context, v);
    }
}
