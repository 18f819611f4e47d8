/*
 * Holds the item type for an activity's items: the record, a list adapter that picks a type icon
 * and a checked mark, the layout of tbAtividadeItem, and queries. sqlItem left-joins the check
 * table so each item comes back with its check date, while the adapter tests the record's
 * fl_conferido. Arguments are escaped by sqlTexto before they are concatenated into SQL.
 */
package nog.aps.objeto;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

import nog.aps.R;
import nog.aps.sql.Campo;
import nog.aps.sql.Tabela;

public class objAtividadeItem {

    public objAtividadeItem(){
    }

    public static class classe implements Serializable {
        public long _id;
        public String id_atividade;
        public String fl_tipo;
        public String chr_descricao;
        public String chr_observacao;
        /**
         * getView needs fl_conferido to be non-null, and it treats any non-empty value as checked.
         * Neither field is a column in create's table.
         */
        public String fl_conferido, id_atividade_item;

    }


    /**
     * Holds the caller's list by reference; getItemId returns the item's _id, not its position.
     */
    public static class adapter extends BaseAdapter {
        private final int layout;
        private final Activity activity;
        private final List<classe> listObjeto;

        public adapter(Activity activity, int layout, List<classe> listObj) {
            this.layout = layout;
            this.activity = activity;
            this.listObjeto = listObj;
        }

        @Override
        public int getCount() {
            return this.listObjeto.size();
        }

        @Override
        public Object getItem(int position) {
            return this.listObjeto.get(position);
        }

        @Override
        public long getItemId(int position) {
            return this.listObjeto.get(position)._id;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View linha = convertView;
            classe item = this.listObjeto.get(position);

            if (linha == null){
                LayoutInflater inflater = activity.getLayoutInflater();
                linha = inflater.inflate(layout, parent, false);
            }

            TextView txtCelulaTitulo = (TextView)linha.findViewById(R.id.txtCelulaTitulo);
            if (null != txtCelulaTitulo)
                txtCelulaTitulo.setText(item.chr_descricao);

            TextView txtCelulaSubtitulo = (TextView)linha.findViewById(R.id.txtCelulaSubtitulo);
            if (null != txtCelulaSubtitulo)
                txtCelulaSubtitulo.setText(item.chr_observacao);


            ImageView img;
            img = (ImageView)linha.findViewById(R.id.imgIcon);
            if (null != img){

                // Only "p", "e", "s" and "i" set an icon; other values keep a recycled row's old
                // image, and a null fl_tipo throws.
                if (item.fl_tipo.equals("p")) {
                    img.setImageResource(R.drawable.produto2);
                }else if (item.fl_tipo.equals("e")) {
                    img.setImageResource(R.drawable.equipamento);
                }else if (item.fl_tipo.equals("s")) {
                    img.setImageResource(R.drawable.trabalhador);
                }else if (item.fl_tipo.equals("i")) {
                    img.setImageResource(R.drawable.parafuso);
                }
            }

            img = (ImageView)linha.findViewById(R.id.imgConferido);
            if (null != img){

                // Any non-empty value marks the item as checked; an unchecked item clears the mark
                // that a recycled row may carry.
                if (!item.fl_conferido.equals("")) {
                    img.setImageResource(R.drawable.fase_fechada);
                } else {
                    img.setImageDrawable(null);
                }
            }

            return linha;
        }
    }


    /**
     * Describes five columns. The check state is kept in tbAtividadeItemConferencia, not here.
     */
    public Tabela create(){
        Tabela t = new Tabela();

        t.nome = "tbAtividadeItem";

        Campo c = new Campo();
        c.nome = "_id";
        c.tipo = "INTEGER PRIMARY KEY";
        t.addCampo(c);

        c = new Campo();
        c.nome = "id_atividade";
        c.tipo = c.TIPO_TEXT;
        t.addCampo(c);

        c = new Campo();
        c.nome = "fl_tipo";
        c.tipo = c.TIPO_TEXT;
        t.addCampo(c);

        c = new Campo();
        c.nome = "chr_descricao";
        c.tipo = c.TIPO_TEXT;
        t.addCampo(c);

        c = new Campo();
        c.nome = "chr_observacao";
        c.tipo = c.TIPO_TEXT;
        t.addCampo(c);

        return t;
    }


    /**
     * The left join keeps items that have no check row, with dt_conferencia NULL. SQLite sorts
     * NULLs first in ascending order, so unchecked items come before checked ones. Check rows must
     * store the item's local _id, and an item with two check rows appears twice.
     */
    public static String sqlItem(String id) {
        String sql = "" +
                "select a._id, a.id_atividade, a.fl_tipo, a.chr_descricao, a.chr_observacao," +
                " c.dt_conferencia" +
                "  from tbAtividadeItem a  " +
                "  left join tbAtividadeItemConferencia c on a._id = c.id_atividade_item" +
                " where a.id_atividade = " + sqlTexto(id) +
                " order by c.dt_conferencia ";

        return sql;
    }

    //quantidade de itens de uma atividade
    public static String qtdeItens(String id_atividade) {
        // Counts the item rows of one activity under the alias qtde; an unknown id gives 0.
        String sql = "select count(id_atividade) qtde from tbAtividadeItem " +
                "where id_atividade=" + sqlTexto(id_atividade) + " ";

        return sql;
    }

    private static String sqlTexto(String valor) {
        // A null value becomes the quoted text 'null', and inner single quotes are doubled.
        return DatabaseUtils.sqlEscapeString(String.valueOf(valor));
    }
}
