/*
 * Describes the tbTreinamento table as nine Campo columns and declares a serializable classe and a
 * list adapter for it.
 */
package nog.aps.objeto;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.Serializable;

import nog.aps.sql.Campo;
import nog.aps.sql.Tabela;

public class objTreinamento {

	/**
	 * The integer primary key _id comes first; all eight remaining columns are TEXT, including
	 * dt_visualizacao.
	 */
	public Tabela create() {
		Tabela t = new Tabela();
		t.nome = "tbTreinamento";
		Campo c = new Campo();
		c.nome = "_id";
		c.tipo = "INTEGER PRIMARY KEY";
		t.addCampo(c);
		c = new Campo();
		c.nome = "id_treinamento";
		c.tipo = "TEXT";
		t.addCampo(c);
		c = new Campo();
		c.nome = "chr_treinmento";
		c.tipo = "TEXT";
		t.addCampo(c);
		c = new Campo();
		c.nome = "chr_conteudo_texto";
		c.tipo = "TEXT";
		t.addCampo(c);
		c = new Campo();
		c.nome = "chr_conteudo_falado";
		c.tipo = "TEXT";
		t.addCampo(c);
		c = new Campo();
		c.nome = "chr_icone";
		c.tipo = "TEXT";
		t.addCampo(c);
		c = new Campo();
		c.nome = "chr_palavra_chave";
		c.tipo = "TEXT";
		t.addCampo(c);
		c = new Campo();
		c.nome = "fl_modulo";
		c.tipo = "TEXT";
		t.addCampo(c);
		c = new Campo();
		c.nome = "dt_visualizacao";
		c.tipo = "TEXT";
		t.addCampo(c);
		return t;
	}

	/**
	 * Carries only the row key and id_treinamento, not the content columns that create declares.
	 */
	public static class classe implements Serializable {
		public long   	_id;   
		public String id_treinamento;
	}

	public static class adapter extends BaseAdapter {
		/**
		 * Reporting zero items means a list bound to this adapter shows no rows, so getView is not
		 * asked for a view.
		 */
		@Override public int getCount() 				{ 	return 0; 							}
		@Override public long getItemId(int position) 	{ 	return 0;				}
		@Override public Object getItem(int position) 	{ 	return null; 					}
		@Override public View getView(int position, View convertView, ViewGroup parent) {
			return null;
		}
	}
}
