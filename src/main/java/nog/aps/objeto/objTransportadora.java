/*
 * Describes the tbTransportadora carrier table as five Campo columns and holds one carrier in
 * classe. It supplies the select that reads those same five columns in matching order, and offers
 * a list adapter over classe items.
 */
package nog.aps.objeto;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.Serializable;
import java.util.List;

import nog.aps.sql.Campo;
import nog.aps.sql.Tabela;

public class objTransportadora {

	public Tabela create() {
		Tabela t = new Tabela();
		t.nome = "tbTransportadora";
		Campo c = new Campo();
		c.nome = "_id";
		c.tipo = "INTEGER PRIMARY KEY";
		t.addCampo(c);
		c = new Campo();
		c.nome = "id_transportadora";
		c.tipo = "TEXT";
		t.addCampo(c);
		c = new Campo();
		c.nome = "chr_nome_fantasia";
		c.tipo = "TEXT";
		t.addCampo(c);
		c = new Campo();
		c.nome = "chr_razao_social";
		c.tipo = "TEXT";
		t.addCampo(c);
		c = new Campo();
		c.nome = "chr_observacao";
		c.tipo = "TEXT";
		t.addCampo(c);
		return t;
	}

	public static class classe implements Serializable {
		public long   	_id;                            
		public String 	id_transportadora;                           
		public String 	chr_nome_fantasia;                           
		public String 	chr_razao_social;                           
		public String 	chr_observacao;                           
	}

	/**
	 * Selects every carrier row with no where or order clause, so row order is whatever SQLite
	 * returns; column order matches classe's fields.
	 */
	public static String sqlListaTransportadora() {
		String sql = 
			"select _id, id_transportadora, chr_nome_fantasia, chr_razao_social, chr_observacao " +
			"  from tbTransportadora  "
		; 
		return sql;
	}

	public static class adapter extends BaseAdapter {
		private final int layout;
		private final Activity activity;
		private final List<classe> listObjeto;
		/**
		 * Keeps the list by reference; getCount and getItem read it on each call.
		 */
		public adapter(Activity activity, int layout, List<classe> listObjeto) {
			this.layout 			= layout;
			this.activity 			= activity;
			this.listObjeto 	= listObjeto;
		}
		@Override	public int getCount() 				{ 	return listObjeto.size(); 							}
		@Override	public Object getItem(int position) 	{ 	return listObjeto.get(position); 					}
		@Override	public long getItemId(int position) 	{ 	return listObjeto.get(position)._id;				}
		/**
		 * Reuses convertView when the list widget passes a recycled row and inflates the layout
		 * only otherwise; attachToRoot false leaves adding the view to the widget.
		 */
		@Override public View getView(int position, View convertView, ViewGroup parent) {
			View 		linha 		= convertView;
			classe 	item 		= listObjeto.get(position);
			// define o layout
			if (linha == null) linha = activity.getLayoutInflater().inflate(layout, parent,false);
			return linha;
		}
	}


}
