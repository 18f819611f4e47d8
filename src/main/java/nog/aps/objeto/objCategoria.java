/*
 * Holds product categories: the tbCategoria definition, the ordered category list, two counting
 * queries for one category at one place, and an adapter that shows each category with its
 * percentage, photo count and summary. perc_auditoria, qtdeFoto and resumo_auditoria are not table
 * columns, so they must be filled on each object before the adapter draws it. sqlQtdAuditada reads
 * the shared Session.dt_dia_clicado, so it counts audits for the selected day only.
 */
package nog.aps.objeto;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

import nog.aps.R;
import nog.aps.sql.Campo;
import nog.aps.sql.Tabela;
import nog.aps.suporte.Session;

public class objCategoria {
	public objCategoria() {
    }

    /**
     * perc_auditoria is a float that the adapter shows as a whole percentage.
     */
    public static class classe implements Serializable {
        // objetos são usados para montar as listas
        public long   _id;
		public String id_categoria, chr_categoria, qtdeFoto, resumo_auditoria,
                int_ordem;
		public float perc_auditoria;

    } // classe

    public Tabela create() {
        Tabela tab = new Tabela();
        tab.nome = "tbCategoria";
        
        Campo cmp = new Campo();
        cmp.nome = "_id";
        cmp.tipo = "INTEGER PRIMARY KEY";
        tab.addCampo(cmp);
        
        cmp = new Campo();
        cmp.nome = "id_categoria";
        cmp.tipo = "TEXT";
        tab.addCampo(cmp);
        
        cmp = new Campo();
        cmp.nome = "chr_categoria";
        cmp.tipo = "TEXT";
        tab.addCampo(cmp);
        
        cmp = new Campo();
        cmp.nome = "int_ordem";
        cmp.tipo = "INTEGER";
        tab.addCampo(cmp);

        return tab;
    }

/**
 * Sorted by int_ordem first; categories with the same order value fall back to alphabetical order
 * by name.
 */
public static String sqlListaCategoria(){
        return "select id_categoria, chr_categoria from tbCategoria" +
                " " +
                " order by int_ordem, chr_categoria";
    }

public static class adapter extends BaseAdapter {

    private final int  layout;           // layout que define o visual
    private final List<classe> listObjeto;  // objetos que serão montados
    private final Activity activity;     // activity que controla os objetos

    public adapter(Activity activity, int layout,
                   List<classe> listObjeto) {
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

    /**
     * Each view lookup is null-checked, so the same adapter works with row layouts that lack some
     * of these widgets.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        objCategoria.classe item = listObjeto.get(position);
        View v = view;
        if (v == null) {
            LayoutInflater inflate = activity.getLayoutInflater();
            v = inflate.inflate(layout, parent, false);
        }
        //-------------------------
        // define cores
        int cor;
        if ((position % 2) == 0) { // inicia em zero
            cor = ContextCompat.getColor(activity, R.color.aps_corPar);
        } else {
            cor = ContextCompat.getColor(activity, R.color.aps_corImpar);
        }
        //---------------
        TextView txtID = (TextView) v.findViewById(R.id.txtID);
        if (txtID != null) {
            // The cast truncates toward zero: 66.7 becomes 66 and is shown as "66%".
            int perc = (int) item.perc_auditoria;
            String texto =  perc +"%";
            txtID.setText(texto);
        }
        ProgressBar pg  = (ProgressBar) v.findViewById(R.id.progressBar);
        if (pg != null) {
            pg.setProgress((int) item.perc_auditoria);
            // The bar leaves indeterminate mode only when the whole percentage is above zero; 0.5
            // truncates to 0 and keeps the mode set by the layout.
            if(((int) item.perc_auditoria) > 0){
                pg.setIndeterminate(false);
            }
        }

        TextView qtdeFoto = (TextView) v.findViewById(R.id.qtdeFoto);
        if (qtdeFoto != null) {
            qtdeFoto.setText(item.qtdeFoto);
        }

        TextView txtCelulaTitulo = (TextView) v.findViewById(R.id.txtCelulaTitulo);
        if (txtCelulaTitulo != null) {
            txtCelulaTitulo.setText(item.chr_categoria);
        }

        TextView txtCelulaSubtitulo = (TextView) v.findViewById(R.id.txtCelulaSubtitulo);
        if (txtCelulaSubtitulo != null) {
            txtCelulaSubtitulo.setText(item.resumo_auditoria);
        }
        //-------------------------

        return v;
    }
} // adapter

    //---- sql inicia
public static String sqlQtdProduto(String id_categoria, String id_localidade){
    String SQL = "" +
    "select count(distinct p.id_produto) " +
    " from tbProduto p " +
    " left join tbProdutoLocalidade pl on pl.id_produto = p.id_produto " +
    " where p.id_categoria='" + esc(id_categoria) + "'" +
    " and pl.id_localidade='" + esc(id_localidade) + "' ";
    return SQL;
}

/**
 * The selected day sits in the join, but the where clause on au.id_localidade drops products with
 * no matching audit, so the result is the number of distinct audit rows for this category, place
 * and day.
 */
public static String sqlQtdAuditada(String id_categoria, String id_localidade){
    String SQL =
    "select count(distinct au._id) " +
    " from tbProduto p " +
    " left join tbAuditoria au on au.id_produto = p.id_produto and au.dt_registro_roteiro='" + esc(Session.dt_dia_clicado) + "' " +
    " where p.id_categoria='" + esc(id_categoria) + "' " +
    " and au.id_localidade='" + esc(id_localidade) + "' ";
    return SQL;
}

/**
 * Doubles single quotes for use inside literals; null is written as the text null.
 */
private static String esc(String valor) {
    return String.valueOf(valor).replace("'", "''");
}
} // objCategoria
