/*
 * Describes the tbRegra table as a Tabela of six Campo columns, holds one rule row in classe, and
 * shows a list of those rows through adapter. The adapter reads each classe from the list it was
 * given and reuses the recycled row view when the list widget supplies one. It writes id_regra,
 * chr_regra and chr_valor1 into whichever of the three text views the layout contains.
 */
package nog.aps.objeto;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

import nog.aps.R;
import nog.aps.sql.Campo;
import nog.aps.sql.Tabela;

public class objRegra {

	/**
	 * Columns are added in order, starting with the integer primary key _id; every other column is
	 * declared as TEXT.
	 */
	public Tabela create() {
		Tabela t = new Tabela();
		t.nome = "tbRegra";
		Campo c = new Campo();
		c.nome = "_id";
		c.tipo = "INTEGER PRIMARY KEY";
		t.addCampo(c);
		c = new Campo();
		c.nome = "id_regra";
		c.tipo = "TEXT";
		t.addCampo(c);
		c = new Campo();
		c.nome = "chr_regra";
		c.tipo = "TEXT";
		t.addCampo(c);
		c = new Campo();
		c.nome = "chr_valor1";
		c.tipo = "TEXT";
		t.addCampo(c);
		c = new Campo();
		c.nome = "chr_valor2";
		c.tipo = "TEXT";
		t.addCampo(c);
		c = new Campo();
		c.nome = "chr_valor3";
		c.tipo = "TEXT";
		t.addCampo(c);
		return t;
	}

	/**
	 * Keeps both a numeric id and a text _id; the adapter's getItemId reads only the numeric id.
	 */
	public static class classe implements Serializable {
		public long   	id;                            
		public String _id;                           
		public String id_regra;                           
		public String chr_regra;                           
		public String chr_valor1;                           
		public String chr_valor2;                           
		public String chr_valor3;                           
	}

	public static class adapter extends BaseAdapter {
		private final int layout;
		private final Activity activity;
		/**
		 * Held by reference, so the adapter shows whatever the list contains when the widget next
		 * asks for rows.
		 */
		private final List<classe> listRegras;
		public adapter(Activity activity, int layout, List<classe> listRegras) {
			this.layout = layout;
			this.activity = activity;
			this.listRegras = listRegras;
		}
		@Override public int getCount() 	{ return listRegras.size(); 	}
		@Override public Object getItem(int position) { return listRegras.get(position); 	}
		@Override public long getItemId(int position) 	{ return listRegras.get(position).id;	}
		@Override public View getView(int position, View convertView, ViewGroup parent) {
			View 		linha 			= convertView;
			classe 		regra 		= listRegras.get(position);
			// define o layout
			if (linha == null) linha = activity.getLayoutInflater().inflate(layout, parent,false);

			// definir cores
			int corCelula ;
			// cor da celula . Par recebe cor1, impar recebe cor2
			if(  position % 2 == 0) { corCelula = ContextCompat.getColor(activity, R.color.aps_corPar); }
			else 					{ corCelula = ContextCompat.getColor(activity, R.color.aps_corImpar); }

			// preenche os campos da celula
			TextView txtID = (TextView) linha.findViewById(R.id.txtID);
			// Each text view is looked up and filled only if present, so layouts lacking some of
			// these ids still work with this adapter.
			if (txtID != null) txtID.setText( regra.id_regra);

			TextView txtCelulaTitulo = (TextView) linha.findViewById(R.id.txtCelulaTitulo);
			if (txtCelulaTitulo != null) txtCelulaTitulo.setText( regra.chr_regra );

			TextView txtCelulaSubtitulo = (TextView) linha.findViewById(R.id.txtCelulaSubtitulo);
			if (txtCelulaSubtitulo != null) txtCelulaSubtitulo.setText( regra.chr_valor1 );

			return linha;
		}
	}
}
