/*
 * Keeps one note per place and day for a route visit: the tbAuditoriaRoteiro definition, SQL to
 * read, save and list pending notes, and a list adapter over these rows. gravaAuditoriaRoteiro
 * inserts when given the id "0" and otherwise updates the note for that place and day. Both paths
 * set id_auditoria_roteiro to '0', and enviaAuditoriaRoteiro returns exactly the rows with that
 * value.
 */
package nog.aps.objeto;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.Serializable;
import java.util.List;

import nog.aps.sql.Campo;
import nog.aps.sql.Tabela;
import nog.aps.suporte.Session;
import nog.aps.suporte.Util;

public class objAuditoriaRoteiro {
    public objAuditoriaRoteiro() {
    }

    /* tabela de cadastro de auditoria de roteiros
	- id_localidade
	- dt_registro
	- hr_registro
	- chr_observacao
	- id_auditoria_roteiro  */

    public static class classe implements Serializable{
        // objetos são usados para montar as listas
        public long   _id;
        public String chr_observacao, dt_registro, hr_registro, id_localidade, id_auditoria_roteiro;

    } // classe

    /**
     * Holds the caller's list by reference, so changes to it appear after notifyDataSetChanged;
     * any position outside the list throws from List.get.
     */
    public static class adapter extends BaseAdapter {
        private final int layout;
        private final List<objAuditoriaRoteiro.classe> listObjeto;
        private final Activity activity;

        public adapter(Activity activity, int layout, List<classe> listObjeto) {
            this.layout = layout;
            this.activity = activity;
            this.listObjeto = listObjeto;
        }

        @Override
        public int getCount() {
            return listObjeto.size();
        }

        @Override
        public Object getItem(int position) {
            return listObjeto.get(position);
        }

        /**
         * The row id is the table _id carried in each object, not the list position.
         */
        @Override
        public long getItemId(int position) {
            return listObjeto.get(position)._id;
        }

        /**
         * Reuses the recycled view when one is given and inflates only when it is null; passing
         * false leaves attaching the new row to the ListView.
         */
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            View v = view;
            objAuditoriaRoteiro.classe item = listObjeto.get(position);

            if (view == null) {
                // layout não existe, deve ser criado
                LayoutInflater inflate = activity.getLayoutInflater();
                v = inflate.inflate(layout, viewGroup, false);
            }
        return v;
        }
    } // adapter

    /**
     * dt_registro is declared INTEGER, while the hour and the note are TEXT.
     */
    public Tabela create() {
        Tabela tab = new Tabela();
        tab.nome = "tbAuditoriaRoteiro";
        
        Campo cmp = new Campo();
        cmp.nome = "_id";
        cmp.tipo = "INTEGER PRIMARY KEY";
        tab.addCampo(cmp);
        
        cmp = new Campo();
        cmp.nome = "id_auditoria_roteiro";
        cmp.tipo = "TEXT";
        tab.addCampo(cmp);
        
        cmp = new Campo();
        cmp.nome = "id_localidade";
        cmp.tipo = "TEXT";
        tab.addCampo(cmp);
        
        cmp = new Campo();
        cmp.nome = "dt_registro";
        cmp.tipo = "INTEGER";
        tab.addCampo(cmp);
        
        cmp = new Campo();
        cmp.nome = "hr_registro";
        cmp.tipo = "TEXT";
        tab.addCampo(cmp);

        cmp = new Campo();
        cmp.nome = "chr_observacao";
        cmp.tipo = "TEXT";
        tab.addCampo(cmp);
        
        return tab;
    }

    public static String enviaAuditoriaRoteiro() {
        String SQL =
                "select _id, id_auditoria_roteiro, id_localidade, dt_registro, hr_registro, chr_observacao " +
                "  from tbAuditoriaRoteiro " +
                " where id_auditoria_roteiro = '0' ";
        Session.log("enviaAudRoteiro", "sql="+ SQL);
        return SQL;
    }

    // sql --- inicia
    public static String sqlAuditoriaRoteiro(String dt_registro, String id_localidade) {
        String SQL =
                "select id_auditoria_roteiro, id_localidade, dt_registro, hr_registro, chr_observacao " +
                " from tbAuditoriaRoteiro " +
                " where dt_registro = '" + esc(dt_registro) + "'" +
                " and id_localidade = '" + esc(id_localidade) + "' " ;
        return SQL;
    }

    /**
     * "0".equals(id) does not throw on null, so a null id takes the update branch. For example id
     * "0" inserts a row stamped with Util.hora(), while id "7" updates the note and hour of every
     * row for that place and day; either way the row is marked '0' to be sent again.
     */
    public static String gravaAuditoriaRoteiro(String dt_registro, String id_localidade,
                                               String chr_obs, String id) {
        String SQL;

        if ("0".equals(id)) {
            SQL = "insert into tbAuditoriaRoteiro" +
                    " ( id_auditoria_roteiro, id_localidade, dt_registro, hr_registro, " +
                    "chr_observacao " +
                    ") " +
                    "values (" +
                    "'0', '" + esc(id_localidade) + "', '" + esc(dt_registro) + "', '" + Util.hora() + "', '" + esc(chr_obs) + "' " +
                    ")" +
                    " ";
        } else {
            SQL = "update tbAuditoriaRoteiro" +
                    " set " + " chr_observacao='" + esc(chr_obs) + "', " +
                    " hr_registro='" + Util.hora() + "', " +
                    " id_auditoria_roteiro='0' " +
                    " where " + " id_localidade='" + esc(id_localidade) + "'" +
                    " and " + " dt_registro='" + esc(dt_registro) + "' ";
        }
        Session.log("gravaAuditoriaRoteiro", SQL);
        return SQL;
    }

    /**
     * Doubles single quotes for use inside literals; null is written as the text null.
     */
    private static String esc(String valor) {
        return String.valueOf(valor).replace("'", "''");
    }


} // objAuditoriaRoteiro
