/*
 * Stores photo records in tbFoto and builds every SQL statement used on them. Three insert
 * builders add a row for an extra point, an activity or an activity signature, and tag it with
 * fl_modulo 'ponto', 'atv' or 'atvAss'. The list, count, select and delete builders filter on
 * those tags, on ids and on the selected day. Most builders read shared Session fields when
 * called, so those fields must be set first; later changes do not affect SQL already built. classe
 * carries one row plus a Bitmap, and adapter shows a list of them.
 */
package nog.aps.objeto;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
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
import nog.aps.suporte.Session;
import nog.aps.suporte.Util;

public class objFoto {

    /**
     * Every column except _id is TEXT, dt_registro and hr_registro included, so dates and times
     * compare as text. fl_modulo holds the tag that tells which insert created the row.
     */
    public Tabela create() {
        Tabela tb = new Tabela();
        tb.nome = "tbFoto";
        Campo f;
        f = new Campo();
        f.nome = "_id";
        f.tipo = "INTEGER PRIMARY KEY";
        tb.addCampo(f);
        f = new Campo();
        f.nome = "id_foto";
        f.tipo = "TEXT";
        tb.addCampo(f);
        f = new Campo();
        f.nome = "id_produto";
        f.tipo = "TEXT";
        tb.addCampo(f);
        f = new Campo();
        f.nome = "id_atividade";
        f.tipo = "TEXT";
        tb.addCampo(f);
        f = new Campo();
        f.nome = "id_planograma";
        f.tipo = "TEXT";
        tb.addCampo(f);
        f = new Campo();
        f.nome = "id_ponto_extra";
        f.tipo = "TEXT";
        tb.addCampo(f);
        f = new Campo();
        f.nome = "id_localidade";
        f.tipo = "TEXT";
        tb.addCampo(f);
        f = new Campo();
        f.nome = "id_categoria";
        f.tipo = "TEXT";
        tb.addCampo(f);
        f = new Campo();
        f.nome = "chr_obs";
        f.tipo = "TEXT";
        tb.addCampo(f);
        f = new Campo();
        f.nome = "dt_registro";
        f.tipo = "TEXT";
        tb.addCampo(f);
        f = new Campo();
        f.nome = "hr_registro";
        f.tipo = "TEXT";
        tb.addCampo(f);
        f = new Campo();
        f.nome = "chr_foto_nome";
        f.tipo = "TEXT";
        tb.addCampo(f);
        f = new Campo();
        f.nome = "chr_foto_path";
        f.tipo = "TEXT";
        tb.addCampo(f);
        f = new Campo();
        f.nome = "chr_coord";
        f.tipo = "TEXT";
        tb.addCampo(f);
        f = new Campo();
        f.nome = "fl_modulo";
        f.tipo = "TEXT";
        tb.addCampo(f);
        return tb;
    }

    /**
     * Inserts a photo row for the extra point, location and category held in Session, stamped with
     * Util.hora() and the selected day. id_foto is always '0', which is the value sqlListaFoto
     * selects on. The name and path columns get the fixed texts shown, and chr_obs starts empty.
     */
    public static String sqlInsertFotoPontoExtra(){
        String sql = "";
        sql += "insert into tbFoto (";
        sql += "id_foto, ";
        sql += "chr_foto_nome, ";
        sql += "chr_foto_path, ";
        sql += "id_ponto_extra, ";
        sql += "id_localidade, ";
        sql += "id_categoria, ";
        sql += "hr_registro, ";
        sql += "dt_registro, ";
        sql += "chr_obs, ";
        sql += "chr_coord,";
        sql += "fl_modulo )";
        sql += "values(";
        sql += "'0',";
        sql += "'chr_nova_foto_nome',";
        sql += "'chr_nova_foto_path',";
        sql += literal(Session.id_ponto_extra)+",";
        sql += literal(Session.id_localidade)+",";
        sql += literal(Session.id_categoria)+",";
        sql += literal(Util.hora())+",";
        sql += literal(Session.dt_dia_clicado)+",";
        sql += "'',";
        // Stores the coordinates as one text, latitude then longitude, so -23.5 and -46.6 give
        // '-23.5, -46.6'.
        sql += literal(Session.latitude+", "+Session.longitude)+",";
        sql += "'ponto'";
        sql += ")";
        sql += "";
        return sql;
    }

    /**
     * Same as the extra-point insert, but linked to an activity. The location, category and
     * extra-point columns are left out of the insert, and the row is tagged 'atv'.
     */
    public static String sqlInsertFotoAtividade(String id_atividade){
        String sql = "";
        sql += "insert into tbFoto (";
        sql += "id_foto, ";
        sql += "chr_foto_nome, ";
        sql += "chr_foto_path, ";
        sql += "id_atividade, ";
        sql += "hr_registro, ";
        sql += "dt_registro, ";
        sql += "chr_obs, ";
        sql += "chr_coord, ";
        sql += "fl_modulo ";
        sql += ")";
        sql += "values(";
        sql += "'0',";
        sql += "'chr_nova_foto_nome',";
        sql += "'chr_nova_foto_path',";
        sql += literal(id_atividade)+",";
        sql += literal(Util.hora()) + ",";
        sql += literal(Session.dt_dia_clicado) + ",";
        sql += "'',";
        sql += literal(Session.latitude+", "+Session.longitude)+",";
        sql += "'atv'";
        sql += ")";
        sql += "";
        return sql;
    }

    /**
     * Signature variant: chr_obs gets a fixed caption instead of empty text, and the tag is
     * 'atvAss'. Because sqlListaFotoAtividade filters on 'atv', it never lists signatures.
     */
    public static String sqlInsertFotoAtividadeAssinatura(String id_atividade){
        String sql = "";
        sql += "insert into tbFoto (";
        sql += "id_foto, ";
        sql += "chr_foto_nome, ";
        sql += "chr_foto_path, ";
        sql += "id_atividade, ";
        sql += "hr_registro, ";
        sql += "dt_registro, ";
        sql += "chr_obs, ";
        sql += "chr_coord, ";
        sql += "fl_modulo ";
        sql += ")";
        sql += "values(";
        sql += "'0',";
        sql += "'chr_nova_foto_nome',";
        sql += "'chr_nova_foto_path',";
        sql += literal(id_atividade)+",";
        sql += literal(Util.hora()) + ",";
        sql += literal(Session.dt_dia_clicado) + ",";
        sql += "' Assinatura do cliente',";
        sql += literal(Session.latitude + ", " + Session.longitude) + ",";
        sql += "'atvAss'";
        sql += ")";
        sql += "";
        return sql;
    }

    /**
     * Deletes every signature row of the activity and leaves its 'atv' photos. Running it before
     * each sqlInsertFotoAtividadeAssinatura keeps at most one signature per activity.
     */
    public  static String sqlDeleteFotoAtividadeAssinatura(String id_atividade){
        String sql = "";
        sql+="delete from tbFoto where ";
        sql+=" id_atividade="+literal(id_atividade)+" ";
        sql+="and fl_modulo = 'atvAss' ";
        sql+="";
        return sql ;
    }

    /**
     * Returns the file name of each signature row of the activity. If signatures were inserted
     * without deleting the earlier one, several rows come back.
     */
    public  static String sqlSelectFotoAtividadeAssinatura(String id_atividade){
        String sql = "";
        sql+="select chr_foto_nome from tbFoto where id_atividade=" + literal(id_atividade) + " ";
        sql+="and fl_modulo='atvAss'";
        return sql ;
    }

    /**
     * Lists the photos for the current day, location, category and extra point, all taken from
     * Session, highest _id first. fl_modulo is not filtered, so any row with those four values
     * matches.
     */
    public static String sqlListaFotoPontoExtra(){
        String sql = "";
        sql +="select ";
        sql +="_id , ";
        sql +="chr_foto_nome, ";
        sql +="chr_foto_path, ";
        sql +="chr_obs, ";
        sql +="dt_registro, ";
        sql +="id_localidade, ";
        sql +="id_categoria,";
        sql +="id_ponto_extra ";
        sql +=" from tbFoto ";
        sql +=" where dt_registro = "+ literal(Session.dt_dia_clicado) +" ";
        sql +=" and id_localidade= "+ literal(Session.id_localidade) +" ";
        sql +=" and id_categoria= "+ literal(Session.id_categoria) +" ";
        sql +=" and id_ponto_extra = "+ literal(Session.id_ponto_extra) +" ";
        sql +=" order by _id desc ";
        return sql;
    }

    /**
     * Lists an activity's photos tagged 'atv', highest _id first, with no filter on the date.
     */
    public static String sqlListaFotoAtividade(String id_atividade){
        String sql = "";
        sql +="select ";
        sql +="_id , ";
        sql +="chr_foto_nome, ";
        sql +="chr_foto_path, ";
        sql +="chr_obs, ";
        sql +="dt_registro ";
        sql +=" from tbFoto ";
        sql +=" where id_atividade = "+ literal(id_atividade) +" ";
        sql += "and fl_modulo='atv'";
        sql +=" order by _id desc ";
        return sql;
    }

    /**
     * Lists every row whose id_foto is still '0', which all three inserts here write, so it covers
     * each row they create. chr_obs is selected, but chr_coord is not.
     */
    public static String sqlListaFoto(){
        String sql = "";
        sql +="select ";
        sql +="_id , ";
        sql +="chr_foto_nome, ";
        sql +="chr_foto_path, ";
        sql +="chr_obs, ";
        sql +="dt_registro, ";
        sql +="id_localidade, ";
        sql +="id_categoria, ";
        sql +="id_ponto_extra, ";
        sql +="id_planograma, ";
        sql +="hr_registro, ";
        sql +="id_produto, ";
        sql +="id_atividade, ";
        sql +="fl_modulo ";
        sql +=" from tbFoto ";
        sql +=" where id_foto = '0' ";
        sql +=" order by _id desc ";
        return sql;
    }

    /**
     * Counts a category's photos at a location for the selected day. count(id_foto) skips rows
     * whose id_foto is null, and every insert here sets it. fl_modulo is not filtered, but
     * activity inserts leave id_categoria and id_localidade out, so those rows do not match.
     */
    public static String sqlQtdeFoto(String id_categoria, String id_localidade) {

        String sql="";
        sql+="select count(id_foto) from tbFoto ";
        sql+=" where dt_registro=" + literal(Session.dt_dia_clicado) + " ";
        sql+=" and id_categoria=" + literal(id_categoria) + " ";
        sql+=" and id_localidade=" + literal(id_localidade) + "  ";


        return sql;
    }

    /**
     * String.valueOf turns null into the text 'null', which is then quoted like any other value.
     * sqlEscapeString wraps the text in single quotes and doubles any inner single quote.
     */
    private static String literal(Object valor) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(valor));
    }

    /**
     * One tbFoto row. bitmap is not a column, and none of the SQL here reads or writes it.
     */
    public static class classe implements Serializable {
        public long _id;
        public Bitmap bitmap;
        public String id_foto;
        public String chr_foto_nome;
        public String chr_foto_path;
        public String dt_registro;
        public String id_localidade;
        public String id_categoria;
        public String id_ponto_extra;
        public String id_planograma;
        public String hr_registro;
        public String id_produto;
        public String id_atividade;
        public String fl_modulo;
        public String chr_obs;
        public String chr_coord;

    }

    /**
     * Adapter over the caller's list, held by reference. Item ids are the row's _id.
     */
    public static class adapter extends BaseAdapter {
        private final Activity activity;
        private final int layout;
        private final List<classe> listObjeto;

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

        @Override
        public long getItemId(int position) {
            return listObjeto.get(position)._id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses convertView when one is given. The title shows chr_obs, the subtitle shows
            // "ID:" plus _id (for example "ID:42"), and the image shows the item's bitmap, each
            // only if the layout has that view.
            View linha = convertView;
            classe item = listObjeto.get(position);
            if (linha == null) {
                LayoutInflater inflater = activity.getLayoutInflater();
                linha = inflater.inflate(layout, parent, false);
            }

            TextView txtCelulaTitulo = (TextView) linha.findViewById(R.id.txtCelulaTitulo);
            if (txtCelulaTitulo != null)
                txtCelulaTitulo.setText(item.chr_obs);

            TextView txtCelulaSubtitulo = (TextView) linha.findViewById(R.id.txtCelulaSubtitulo);
            if (txtCelulaSubtitulo != null)
                txtCelulaSubtitulo.setText("ID:" + item._id);

            ImageView imgFoto = (ImageView) linha.findViewById(R.id.imgFoto);
            if (imgFoto != null)
                imgFoto.setImageBitmap(item.bitmap);

            return linha;
        }
    }
}
