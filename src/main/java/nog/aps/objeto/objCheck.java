/*
 * Records check events for a place or for an activity, stamped with the device's current date and
 * time, reads today's checks for a place, and lists the checks still to be sent. Each insert fills
 * either id_localidade or id_atividade and sets id_check to '0'. The two send queries split the
 * pending rows by which of those columns holds a value and tag them with fl_modulo 'pro' or 'atv'
 * so both result sets can be told apart.
 */
package nog.aps.objeto;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.Serializable;

import nog.aps.sql.Campo;
import nog.aps.sql.Tabela;
import nog.aps.suporte.Util;

public class objCheck {
    public objCheck() {
    }

    public static class classe implements Serializable{
        // objetos são usados para montar as listas
        public long   _id;
        public String id_check, id_localidade, id_atividade, fl_check, dt_registro, hr_registro, chr_coordenadas;

    } // classe

    public static class adapter extends BaseAdapter {
        public adapter(){
        }
        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }
    } // adapter;

    public Tabela create() {
        Tabela tab = new Tabela();
        tab.nome = "tbCheck";
        
        Campo cmp = new Campo();
        cmp.nome = "_id";
        cmp.tipo = "INTEGER PRIMARY KEY";
        tab.addCampo(cmp);
        
        cmp = new Campo();
        cmp.nome = "id_check";
        cmp.tipo = "TEXT";
        tab.addCampo(cmp);
        
        cmp = new Campo();
        cmp.nome = "id_localidade";
        cmp.tipo = "TEXT";
        tab.addCampo(cmp);

        cmp = new Campo();
        cmp.nome = "id_atividade";
        cmp.tipo = "TEXT";
        tab.addCampo(cmp);

        cmp = new Campo();
        cmp.nome = "fl_check";
        cmp.tipo = "TEXT";
        tab.addCampo(cmp);
        
        cmp = new Campo();
        cmp.nome = "dt_registro";
        cmp.tipo = "TEXT";
        tab.addCampo(cmp);
        
        cmp = new Campo();
        cmp.nome = "hr_registro";
        cmp.tipo = "TEXT";
        tab.addCampo(cmp);
        
        cmp = new Campo();
        cmp.nome = "chr_coordenadas";
        cmp.tipo = "TEXT";
        tab.addCampo(cmp);
        
        return tab;
    }

    /**
     * Uses the device's date for today in yyyy-MM-dd, not the selected day; sorting by _id
     * descending puts the latest check first.
     */
    public static String ultimoCheckHoje(String id_localidade){
    String SQL = "select " +
                " _id, id_check, id_localidade, fl_check, dt_registro, hr_registro," +
            "chr_coordenadas " +
            " from tbCheck " +
            " where " +
            " dt_registro = '" + Util.hoje("yyyy-MM-dd") + "' " +
            " and id_localidade = '" + esc(id_localidade) + "' " +
            " order by _id desc";
    return SQL;
    }
    /**
     * Leaves id_atividade NULL; a null id_localidade passes through esc and is stored as the text
     * null.
     */
    public static String fazCheckPromotor(String id_localidade, String fl_check, String coord) {
    String SQL = "insert into tbCheck" +
            " (id_check, id_localidade, fl_check, dt_registro, hr_registro, chr_coordenadas" +
            ") values (" +
            "'0','"+esc(id_localidade)
            +"','"+esc(fl_check)
            +"','"+ Util.hoje("yyyy-MM-dd")+"','"+ Util.hora()+"','"+esc(coord)+"'" +
            ")";
    return SQL;
    }

    /**
     * Leaves id_localidade NULL, which keeps these rows out of enviaCheckPromotor.
     */
    public static String fazCheckAtividade(String id_atividade, String fl_check, String coord) {
    String SQL = "" +
            "insert into tbCheck" +
            " (id_check, id_atividade, fl_check, dt_registro, hr_registro, chr_coordenadas" +
            ") values (" +
            "'0','"+esc(id_atividade)
            +"','"+esc(fl_check)
            +"','"+ Util.hoje("yyyy-MM-dd")+"','"+ Util.hora()+"','"+esc(coord)+"'" +
            ")";
    return SQL;
    }

    /**
     * The != 'null' test drops rows whose place was stored as the text null, and because a
     * comparison with SQL NULL is never true, it also drops activity rows, which have no place.
     */
    public static String enviaCheckPromotor() {
        String SQL  = "select " +
                "_id, id_check, id_localidade, fl_check, dt_registro, hr_registro, chr_coordenadas, " +
                "'pro' fl_modulo  " +
                " from tbCheck " +
                " where id_check = '0' and id_localidade != 'null'";
        return SQL;
    }

    /**
     * Activity rows are picked out the same way: place rows leave id_atividade NULL, so the
     * comparison is not true for them.
     */
    public static String enviaCheckAtividade() {
        String SQL = "select _id, id_check, id_atividade, fl_check, dt_registro, hr_registro, " +
                "chr_coordenadas, " +
                "'atv' fl_modulo " +
                "  from tbCheck " +
                " where id_check = '0' and id_atividade != 'null' ";
        return SQL;
    }

    /**
     * Doubles single quotes for use inside literals; null is written as the text null.
     */
    private static String esc(String valor) {
        return String.valueOf(valor).replace("'", "''");
    }
} // objCheck
