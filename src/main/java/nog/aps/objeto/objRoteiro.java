/*
 * Describes the tbRoteiro route table, holds a route stop in classe and lists stops with adapter.
 * sqlRoteiroDia builds the query for one weekday by joining route rows to tbLocalidade, and
 * classe's locality fields match that query's columns. The adapter shows each stop's first letter,
 * name and address. It shows a check mark from the shared Session state: fl_incheck is compared
 * with Session.str_dia_semana and dt_check with Session.dt_dia_clicado.
 */
package nog.aps.objeto;

import android.app.Activity;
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

public class objRoteiro {

	public static class classe implements Serializable {
		public long   _id;
		public String id_roteiro;
		public String id_localidade;
		public String chr_localidade;
		public String fl_incheck;
		public String dt_check;
		public String int_ordem;
		public String chr_dia_semana;
		public String chr_dia_mes;
		public String chr_endereco;
		public String chr_coordenada;
		public String chr_obs;
	}

	/**
	 * Only six route columns are declared here; locality details are read from tbLocalidade
	 * through sqlRoteiroDia.
	 */
	public Tabela create() {
		Tabela t = new Tabela();
		t.nome = "tbRoteiro";
		Campo c = new Campo();
		c.nome = "_id";
		c.tipo = "INTEGER PRIMARY KEY";
		t.addCampo(c);
		c = new Campo();
		c.nome = "id_roteiro";
		c.tipo = "TEXT";
		t.addCampo(c);
		c = new Campo();
		c.nome = "id_localidade";
		c.tipo = "TEXT";
		t.addCampo(c);
		c = new Campo();
		c.nome = "int_ordem";
		c.tipo = "INTEGER";
		t.addCampo(c);
		c = new Campo();
		c.nome = "chr_dia_semana";
		c.tipo = "TEXT";
		t.addCampo(c);
		c = new Campo();
		c.nome = "chr_dia_mes";
		c.tipo = "TEXT";
		t.addCampo(c);
		return t;
	}

	public static class adapter extends BaseAdapter {
		private final int layout;
		private final Activity activity;
		private final List<classe> listObjeto;
		public adapter(Activity activity, int layout, List<classe> listObjeto) {
			this.layout = layout;
			this.activity = activity;
			this.listObjeto = listObjeto;
		}
		@Override public int getCount() 				{ 	return listObjeto.size(); 							}
		@Override public Object getItem(int position) 	{ 	return listObjeto.get(position); 					}
		@Override public long getItemId(int position) 	{ 	return listObjeto.get(position)._id;				}
		@Override public View getView(int position, View convertView, ViewGroup parent) {
			View 		linha 		= convertView;
			classe 		item 		= listObjeto.get(position);
			// define o layout
			if (linha == null) linha = activity.getLayoutInflater().inflate(layout, parent,false);

			// preenche os campos da celula
			TextView txtID = (TextView) linha.findViewById(R.id.txtID);

			if (txtID != null) 	{

				// Appending a space before taking the first character keeps substring from failing
				// on an empty name: "  Centro " gives "C", while "" gives a single blank.
				String inicial = (item.chr_localidade.trim() + " " ).substring(0, 1 );

				txtID.setText( inicial  );

			}

			String dt = item.dt_check;
			String ck = item.fl_incheck;
			String hj = Session.dt_dia_clicado;

			TextView txtCelulaTitulo = (TextView) linha.findViewById(R.id.txtCelulaTitulo);
			if (txtCelulaTitulo != null) {
				txtCelulaTitulo.setText( item.chr_localidade );
			}

			TextView txtSubTitulo = (TextView) linha.findViewById(R.id.txtSubTitulo);
			if (txtSubTitulo != null) txtSubTitulo.setText( item.chr_endereco );

			// marca a localidade ja visitada no dia selecionado
			ImageView imgCheck = (ImageView) linha.findViewById(R.id.imgCheck);
			if (imgCheck != null) {
				// The mark appears only when both comparisons hold. Otherwise GONE removes it from
				// the layout, which also clears a mark left on a recycled row.
				if(ck.equals(Session.str_dia_semana)  && dt.equals(hj) )    imgCheck.setVisibility(View.VISIBLE);
				else 													 	imgCheck.setVisibility(View.GONE);
			}

			return linha;
		}
	}

	// ============================
	public static String sqlRoteiroDia(String dia ) {
		// aspas duplicadas para nao quebrar o literal SQL
		String diaSql = String.valueOf(dia).replace("'", "''");

		// The like '%dia%' pattern finds the day anywhere in chr_dia_semana, so "Seg" also matches
		// a stored "Seg,Qua". A quote is doubled first, so "O'x" becomes 'O''x'. The left join
		// keeps route rows without a matching locality, with null locality columns, and distinct
		// drops repeated rows.
		String sql =
			"select distinct "  +
			" l.id_localidade, l.chr_localidade, l.fl_incheck, l.dt_check, l.chr_endereco, l.chr_coordenada, l.chr_obs "+
			" from tbRoteiro r  left join tbLocalidade l on l.id_localidade = r.id_localidade " +
			" where  r.chr_dia_semana like '%"+diaSql+"%' "+
			" order by r.int_ordem, l.chr_localidade, r.chr_dia_semana";

		// The full SQL text, including the day, is logged before it is returned.
		Session.log("sqlRoteiroDia", "" + sql);
		return sql;
	}

}
