/*
 * Runs an SQL query through DataHelper and turns each result row into a classe record holding an
 * id, its numeric form, a title and a subtitle. An adapter then shows those records, filling two
 * text views in each row. spinnListagem builds the list that is handed to the adapter's
 * constructor, and the adapter reads it by position.
 */
package nog.aps.suporte;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nog.aps.R;
import nog.aps.sql.DataHelper;

public class clsSpinn {

    public static List<classe> spinnListagem(Context c, String sql) {
        DataHelper db;
        db = new DataHelper(c);
        ArrayList<ArrayList<String>> tab = db.query(sql);

        List<classe> list = new ArrayList<>();
        if (!tab.isEmpty()) {
            // Each row must have at least three columns, in the order id, title, subtitle. A null
            // column becomes the string "null" through concatenation.
            for (ArrayList<String> row : tab) {
                Object[] arrDados;
                arrDados = row.toArray();
                clsSpinn.classe classe = new clsSpinn.classe();
                classe.id = arrDados[0] + "";
                // The leading "0" lets an empty id parse as 0, and an id of "42" becomes "042",
                // which is 42. A non-numeric id throws NumberFormatException.
                classe._id = Long.parseLong("0" + classe.id);
                classe.titulo = arrDados[1] + "";
                classe.subtitulo = arrDados[2] + "";
                list.add(classe);
            }
        }

        return list;
    }

    //classe
    public static class classe implements Serializable {
        public String id;
        public long _id;
        public String titulo;
        public String subtitulo;
    }

    //adapter
    public static class adapter extends BaseAdapter {

        private final Activity activity;
        private final List<classe> listObjeto;
        private final int layout;

        public adapter(Activity activity, int layout, List<classe> listObjeto) {
            this.layout = layout;
            this.activity = activity;
            this.listObjeto = listObjeto;
        }

        public int getCount() {
            return listObjeto.size();
        }

        public Object getItem(int position) {
            return listObjeto.get(position);
        }

        public long getItemId(int position) {
            // Returns the parsed numeric id rather than the position.
            return listObjeto.get(position)._id;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View linha = convertView;
            classe classe = listObjeto.get(position);
            // The adapter inflates a row only when no recycled view is passed in. Passing false
            // means the parent does not attach the row here.
            if (linha == null) {
                LayoutInflater inflater = activity.getLayoutInflater();
                linha = inflater.inflate(layout, parent, false);
            }
            TextView txt;
            txt = (TextView) linha.findViewById(R.id.txtTitulo);
            // Either text view may be missing from the given layout, so each one is set only if it
            // is found.
            if (txt != null) {
                txt.setText(classe.titulo);
            }

            txt = (TextView) linha.findViewById(R.id.txtSubtitulo);
            if (txt != null) {
                txt.setText(classe.subtitulo);
            }
            return linha;
        }
    }

}
