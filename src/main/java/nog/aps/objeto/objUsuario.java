/*
 * Describes the tbUsuario table as eight Campo columns and copies the stored user into Session
 * fields. preencheSessao runs the select through DataHelper.execQuery and splits the returned text
 * on semicolons. It fills Session only when exactly eight pieces come back; sqlUsuario returns the
 * same select text.
 */
package nog.aps.objeto;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.Serializable;

import nog.aps.sql.Campo;
import nog.aps.sql.DataHelper;
import nog.aps.sql.Tabela;
import nog.aps.suporte.Session;

public class objUsuario {

	public Tabela create() {
		Tabela t = new Tabela();
		t.nome = "tbUsuario";
		Campo c = new Campo();
		c.nome = "_id";
		c.tipo = "INTEGER PRIMARY KEY";
		t.addCampo(c);
		c = new Campo();
		c.nome = "id_usuario";
		c.tipo = "TEXT";
		t.addCampo(c);
		c = new Campo();
		c.nome = "chr_nome";
		c.tipo = "TEXT";
		t.addCampo(c);
		c = new Campo();
		c.nome = "chr_logon";
		c.tipo = "TEXT";
		t.addCampo(c);
		c = new Campo();
		c.nome = "chr_senha";
		c.tipo = "TEXT";
		t.addCampo(c);
		c = new Campo();
		c.nome = "id_empresa";
		c.tipo = "INTEGER";
		t.addCampo(c);
		c = new Campo();
		c.nome = "id_colaborador";
		c.tipo = "INTEGER";
		t.addCampo(c);
		c = new Campo();
		c.nome = "dt_ultimo_sinc";
		c.tipo = "TEXT";
		t.addCampo(c);
		return t;
	}
	
	/**
	 * The indices read below depend on the select listing its columns in exactly this order.
	 */
	public static void preencheSessao(  Context ctx) {
		DataHelper db = new DataHelper(ctx);
		String sql =
				"select"+
					"  _id" +                            
					", id_usuario" +                           
					", chr_nome" +                           
					", chr_logon" +                           
					", chr_senha" +                           
					", id_empresa" +                           
					", id_colaborador" +                           
					", dt_ultimo_sinc" +                           
				"  from tbUsuario ";
		String str = db.execQuery( sql );
		// o registro contem a senha; registra apenas a quantidade de campos
		Session.log("preencheSessao", "len=" + str.split(";").length );
		// A result with no semicolon leaves Session untouched.
		if (str.contains(";")) {
			String[] arr = str.split(";");
			// Positions follow the select: 0 is _id and 7 is dt_ultimo_sinc, and neither is
			// copied; 1 through 6 go to Session. Since String.split drops trailing empty strings,
			// an empty dt_ultimo_sinc gives fewer than eight pieces and nothing is copied.
			if (arr.length == 8) {
				Session.id_usuario     	= arr[1];
				Session.chr_nome     	= arr[2];
				Session.chr_logon     	= arr[3];
				Session.chr_senha     	= arr[4];
				Session.id_empresa  	= arr[5];
				Session.id_colaborador  = arr[6];
			}
		}
	}

	/**
	 * Holds only the row key and a field named id_; the user data itself reaches Session through
	 * preencheSessao.
	 */
	public static class classe implements Serializable {
		public long   	_id; 
		public String id_;
	}

	public static class adapter extends BaseAdapter {
		@Override public int getCount() 				{ 	return 0; 							}
		@Override public long getItemId(int position) 	{ 	return 0;				}
		@Override public Object getItem(int position) 	{ 	return null; 					}
		@Override public View getView(int position, View convertView, ViewGroup parent) {
			return null;
		}
	}
	
	/**
	 * Returns the same eight-column select that preencheSessao builds, in the same column order.
	 */
	public static String sqlUsuario(){
		String sql = 
				"select" +
					"  _id" +                            
					", id_usuario" +                           
					", chr_nome" +                           
					", chr_logon" +                           
					", chr_senha" +                           
					", id_empresa" +                           
					", id_colaborador" +                           
					", dt_ultimo_sinc" +
				"  from tbUsuario ";
		return sql;
	}
	
}
