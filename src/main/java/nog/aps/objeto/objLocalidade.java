/*
 * Describes the tbLocalidade table as a Tabela of nine columns, and builds the SQL update that
 * records or clears a check on one locality row. checkLocalidade only returns text naming
 * tbLocalidade and its fl_incheck, dt_check and id_localidade columns, so those names must stay in
 * step with create. The caller is left to run the statement.
 */
package nog.aps.objeto;

import android.database.DatabaseUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.Serializable;

import nog.aps.sql.Campo;
import nog.aps.sql.Tabela;

public class objLocalidade {

    /**
     * Columns are added in the order below, with names and types passed as plain strings to Campo.
     * _id is INTEGER PRIMARY KEY, which SQLite treats as the row id.
     */
    public Tabela create() {
        Tabela t;
        t = new Tabela();

        t.nome = "tbLocalidade";

        Campo id;
        id = new Campo();
        id.nome = "_id";
        id.tipo = "INTEGER PRIMARY KEY";
        t.addCampo(id);

        Campo id_localidade;
        id_localidade = new Campo();
        id_localidade.nome = "id_localidade";
        id_localidade.tipo = "TEXT";
        t.addCampo(id_localidade);

        Campo chr_localidade;
        chr_localidade = new Campo();
        chr_localidade.nome = "chr_localidade";
        chr_localidade.tipo = "TEXT";
        t.addCampo(chr_localidade);

        Campo chr_endereco;
        chr_endereco = new Campo();
        chr_endereco.nome = "chr_endereco";
        chr_endereco.tipo = "TEXT";
        t.addCampo(chr_endereco);

        Campo chr_coordenada;
        chr_coordenada = new Campo();
        chr_coordenada.nome = "chr_coordenada";
        chr_coordenada.tipo = "TEXT";
        t.addCampo(chr_coordenada);

        Campo chr_obs;
        chr_obs = new Campo();
        chr_obs.nome = "chr_obs";
        chr_obs.tipo = "TEXT";
        t.addCampo(chr_obs);

        Campo fl_incheck;
        fl_incheck = new Campo();
        fl_incheck.nome = "fl_incheck";
        fl_incheck.tipo = "INTEGER";
        t.addCampo(fl_incheck);

        Campo dt_check;
        dt_check = new Campo();
        dt_check.nome = "dt_check";
        dt_check.tipo = "INTEGER";
        t.addCampo(dt_check);

        Campo int_ordem;
        int_ordem = new Campo();
        int_ordem.nome = "int_ordem";
        int_ordem.tipo = "INTEGER";
        t.addCampo(int_ordem);

        return t;
    }

    public static class classe implements Serializable {


    }

    public static class adapter extends BaseAdapter {

        public int getCount() {


            return 0;
        }

        public Object getItem(int position) {


            return null;
        }

        public long getItemId(int position) {


            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {


            return null;
        }

    }

    /**
     * Returns, but does not run, an update keyed by id_localidade. Each value goes through
     * DatabaseUtils.sqlEscapeString, which wraps it in single quotes and doubles inner quotes, so
     * a'b becomes 'a''b'. A null id_localidade becomes the text 'null' through String.valueOf. A
     * null incheck throws NullPointerException at the equals check.
     */
    public static String checkLocalidade(String id_localidade, String incheck, String data) {
        String sql;

        // An empty incheck clears the check: fl_incheck becomes the text 'no' and dt_check the
        // four-letter text 'null', not SQL NULL. Any other value is stored as given, e.g. incheck
        // 'yes' with data '10' stores 'yes' and '10'.
        if (!incheck.equals("")) {
            sql = "update tbLocalidade set fl_incheck=" + DatabaseUtils.sqlEscapeString(incheck) + ", dt_check=" + DatabaseUtils.sqlEscapeString(String.valueOf(data)) + " where id_localidade = " + DatabaseUtils.sqlEscapeString(String.valueOf(id_localidade)) + " ";
        } else {
            sql = "update tbLocalidade set fl_incheck='no', dt_check='null' where id_localidade = " + DatabaseUtils.sqlEscapeString(String.valueOf(id_localidade)) + " ";
        }

        // The statement is logged at info level under tag objLoc.checkLoca before it is returned.
        Log.i("objLoc.checkLoca", sql);

        return sql;
    }
}
