/*
 * Keeps the app's SQLite database in step with a schema built from each model class's create()
 * result. The constructor fills the static schema before it opens the database, because
 * OpenHelper.onCreate reads that field to create the tables and id_ indexes when the database file
 * is new. estruturar can then create missing tables, add columns the stored definitions lack, and
 * compile an insert for each table. query and execQuery run raw SELECT text on the same connection
 * and return the rows either as string lists or as one delimited string; execSQL runs commands.
 */
package nog.aps.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import nog.aps.objeto.objAtividade;
import nog.aps.objeto.objAtividadeItem;
import nog.aps.objeto.objAtividadeItemConferencia;
import nog.aps.objeto.objAtividadeLaudo;
import nog.aps.objeto.objAuditoria;
import nog.aps.objeto.objAuditoriaConcorrente;
import nog.aps.objeto.objAuditoriaRoteiro;
import nog.aps.objeto.objCategoria;
import nog.aps.objeto.objCheck;
import nog.aps.objeto.objCliente;
import nog.aps.objeto.objClienteEndereco;
import nog.aps.objeto.objConcorrente;
import nog.aps.objeto.objCondicaoPgto;
import nog.aps.objeto.objFornecedor;
import nog.aps.objeto.objFoto;
import nog.aps.objeto.objLocalidade;
import nog.aps.objeto.objMensagem;
import nog.aps.objeto.objMensagemRetorno;
import nog.aps.objeto.objModulo;
import nog.aps.objeto.objPedido;
import nog.aps.objeto.objPedidoHistorico;
import nog.aps.objeto.objPedidoItem;
import nog.aps.objeto.objPlanograma;
import nog.aps.objeto.objPontoExtra;
import nog.aps.objeto.objPrefs;
import nog.aps.objeto.objProduto;
import nog.aps.objeto.objProdutoFoto;
import nog.aps.objeto.objProdutoLocalidade;
import nog.aps.objeto.objRegra;
import nog.aps.objeto.objRoteiro;
import nog.aps.objeto.objTransportadora;
import nog.aps.objeto.objTreinamento;
import nog.aps.objeto.objUsuario;
import nog.aps.suporte.Session;
import nog.aps.suporte.Util;

public class DataHelper {
    /**
     * Copied from Session.str_db when the class is first loaded, so a later change to that field
     * does not change which file is opened.
     */
    private static final String DATABASE_NAME = Session.str_db;
    /**
     * onUpgrade only logs, so any schema change has to come through estruturar.
     */
    private static final int DATABASE_VERSION = 1;
    private Context context;
    /**
     * Shared by query, execQuery and execSQL; estruturar replaces it with a freshly opened
     * connection.
     */
    private SQLiteDatabase db;
    boolean debug=false; // ligado, grava no log cada SQL e cada valor lido, senha inclusive

    /**
     * Static, so the static OpenHelper can read it; each new DataHelper replaces it with a rebuilt
     * schema.
     */
    public static Schema schema;
    public DataHelper(Context context)
    {
        this.context = context;
        // Tables must be added before the database is opened on the constructor's last line, since
        // onCreate creates them in this order from schema.list.
        schema = new Schema();
        schema.addTabela(new objModulo().create());
        schema.addTabela(new objRegra().create());
        schema.addTabela(new objUsuario().create());
        schema.addTabela(new objMensagem().create());
        schema.addTabela(new objMensagemRetorno().create());
        schema.addTabela(new objPrefs().create());
        schema.addTabela(new objTreinamento().create());

        schema.addTabela(new objProduto().create());
        schema.addTabela(new objProdutoFoto().create());
        schema.addTabela(new objCategoria().create());

        schema.addTabela(new objAuditoria().create());
        schema.addTabela(new objAuditoriaRoteiro().create());
        schema.addTabela(new objAuditoriaConcorrente().create());
        schema.addTabela(new objCheck().create());
        schema.addTabela(new objConcorrente().create());
        schema.addTabela(new objFornecedor().create());
        schema.addTabela(new objFoto().create());
        schema.addTabela(new objLocalidade().create());
        schema.addTabela(new objPlanograma().create());
        schema.addTabela(new objPontoExtra().create());
        schema.addTabela(new objProdutoLocalidade().create());
        schema.addTabela(new objRoteiro().create());

        schema.addTabela(new objAtividade().create());
        schema.addTabela(new objAtividadeLaudo().create());
        schema.addTabela(new objAtividadeItem().create());
        schema.addTabela(new objAtividadeItemConferencia().create());

        schema.addTabela(new objCliente().create());
        schema.addTabela(new objClienteEndereco().create());

        schema.addTabela(new objPedido().create());
        schema.addTabela(new objPedidoHistorico().create());
        schema.addTabela(new objPedidoItem().create());

        schema.addTabela(new objCondicaoPgto().create());
        schema.addTabela(new objTransportadora().create());

        // On a device without the database file, this call runs onCreate.
        OpenHelper open = new OpenHelper(this.context);
        this.db = open.getWritableDatabase();
    }

    /**
     * Runs three passes over schema.list in order: create missing tables, add missing columns,
     * then compile an insert statement for each table.
     */
    public void estruturar() {
        String tabs,cms;
        OpenHelper open = new OpenHelper(this.context);
        this.db = open.getWritableDatabase();

        for (Tabela tb : schema.list) {
            // The stored CREATE text for the table, or an empty string when there is none, tells
            // this pass whether the table exists.
            cms="SELECT sql FROM sqlite_master WHERE tbl_name='"+tb.nome+"' and type='table'";
            String dados="";
            Cursor c=db.rawQuery(cms,null);
            if (c.moveToFirst()) {
                dados=c.getString(0);
            }
            if (c != null && !c.isClosed()) c.close();
            if (dados.equals("")) {
                tabs="CREATE TABLE "+tb.nome+" (";
                for (Campo cp : tb.list) {
                    tabs=tabs+cp.nome+" "+cp.tipo+",";
                }
                tabs=tabs+")";

                // Drops the comma after the last column, e.g. "CREATE TABLE t (a TEXT,b INTEGER,)"
                // becomes "CREATE TABLE t (a TEXT,b INTEGER)".
                tabs=tabs.replace(",)",")");
                db.execSQL(tabs);
            }
        }

        //Atualizar com os campos faltantes
        for (Tabela tb : schema.list) {
            cms="SELECT sql FROM sqlite_master WHERE tbl_name='"+tb.nome+"' and type='table'";
            String dados="";
            Cursor c=db.rawQuery(cms,null);
            if (c.moveToFirst()) { dados=c.getString(0); }
            if (c != null && !c.isClosed()) c.close();

            for (Campo cp : tb.list) {
                // Presence is a substring test on the stored CREATE text, so a column named id
                // counts as present when id_cliente is already there.
                if (!dados.contains(cp.nome)) {
                    cms="ALTER TABLE "+tb.nome+" ADD COLUMN "+cp.nome+" "+cp.tipo;
                    db.execSQL(cms);
                    Session.log("Atualizacao ",cms);
                }
            }
        }

        //Compile Statement
        for (Tabela tb : schema.list) {
            // Columns whose tipo is the INTEGER PRIMARY KEY string by reference are left out, so
            // SQLite assigns that value itself.
            tabs="insert into "+tb.nome+" (";
            for (Campo cp : tb.list) {
                if (cp.tipo!=cp.TIPO_INTEGER_PRIMARY_KEY) {
                    tabs = tabs + cp.nome + ",";
                }
            }
            tabs=tabs+") values (";for (Campo cp : tb.list) {if (cp.tipo!=cp.TIPO_INTEGER_PRIMARY_KEY) {tabs=tabs+"?,";}}
            tabs=tabs+")";

            // For columns id INTEGER PRIMARY KEY, nome TEXT, qtd INTEGER this turns "insert into t
            // (nome,qtd,) values (?,?,)" into "insert into t (nome,qtd) values (?,?)".
            tabs=tabs.replace(",)",")");
            // compileStatement parses the SQL, so a malformed column list fails here with an
            // exception.
            db.compileStatement(tabs);
        }
    }

    /**
     * The column count comes from the commas before the first lowercase " from ", so "select a, b
     * from t" reads two columns; a comma inside a function call also counts as a column.
     */
    public ArrayList<ArrayList<String>> query(String sSQL) {
        int i;
        // Every "getDate()" in the text is replaced by what Util.agora() returns before the query
        // runs.
        sSQL=sSQL.replace("getDate()",Util.agora());

        String[] fld=sSQL.split(" from ")[0].replace("select","").split(",");

        ArrayList<ArrayList<String>> list   = new ArrayList<ArrayList<String>>();
        ArrayList<String>            reg    = new ArrayList<String>();

        String cel,log;
        log = sSQL;
        int no=0;

        if(debug) { Session.log("*** SQL ***",log); }
        Cursor c=db.rawQuery(sSQL,null);
        if (c.moveToFirst()) {
            do {
                log="";
                reg=new ArrayList<String>();
                for (i=0; i<fld.length; i++) {
                    cel=c.getString(i);
                    // NULL cells become empty strings, so callers cannot tell NULL from empty
                    // text.
                    if (cel==null) cel="";
                    reg.add(cel);
                    log=log+";"+cel;
                }
                list.add(reg);
                if(debug) { no++; Session.log("*** #"+no,log); }
            } while(c.moveToNext());
        }
        if (c!=null && ! c.isClosed()) c.close();
        return list;
    }

    /**
     * Rows are joined with "|" and columns with ";", e.g. two rows of two columns give "a;b|c;d";
     * a NULL cell is appended as the text null.
     */
    public String execQuery(String sSQL) {
        String ret;
        sSQL=sSQL.replace("getDate()",Util.agora());
        String[] fld=sSQL.split(" from ")[0].replace("select","").split(",");

        int i;String v;
        StringBuilder list=new StringBuilder();
        int linhas=0;
        try {
            String log;
            log=sSQL; int no=0;
            if(debug) { Session.log("*** SQL ***",log); }

            Cursor c= db.rawQuery(sSQL, null);
            if (c.moveToFirst()) {
                do {
                    log="";
                    // The separator goes before every row except the first, so there is no
                    // trailing "|".
                    if (linhas>0) list.append("|");
                    linhas++;

                    for (i=0; i<fld.length; i++) {
                        v=c.getString(i);
                        if (i>0) { list.append(";"); log=log+";"; }
                        list.append(v);
                        log=log+v;
                    }
                    if(debug) { no++; Session.log("*** #"+no,log); }
                } while (c.moveToNext());
            }
            if (c!=null && ! c.isClosed()) c.close();
            ret=list.toString();
        } catch (Exception err) {ret=err.toString();}
        return ret;
    }

    /**
     * Logging comes after execution, so a command that throws is not logged.
     */
    public void execSQL(String cmd) {
        db.execSQL(cmd);
        if(debug) { Session.log("*** CMD ***",cmd); }
    }

    /**
     * Static nested class, so it has no reference to a DataHelper and reads the table list through
     * the static schema field.
     */
    private static class OpenHelper extends SQLiteOpenHelper {
        private Context c;

        OpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);

            c=context;
        }

        /**
         * Called by SQLiteOpenHelper only when the database file does not exist yet; all tables
         * are created first, then the indexes.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            String tabs;

            Session.log("*** onCreate","Criando o banco de dados");

            //Criar tabelas
            for (Tabela tb:schema.list) {
                tabs = "CREATE TABLE " + tb.nome + " (";
                for (Campo cp : tb.list) {
                    tabs = tabs + cp.nome + " " + cp.tipo + ",";
                }
                tabs = tabs + ")";
                tabs = tabs.replace(",)", ")");

                db.execSQL(tabs);
            }

            //Criar indices
            for (Tabela tb:schema.list) {
                for (Campo cp : tb.list) {
                    // Each column whose name starts with id_ gets an index, e.g. id_cliente in
                    // table pedido gives idx_pedido_id_cliente; columns added later by estruturar
                    // get none.
                    if (cp.nome.startsWith("id_")) {
                        tabs="CREATE INDEX idx_"+tb.nome+"_"+cp.nome+" ON "+tb.nome+"("+cp.nome+") ";
                        db.execSQL(tabs);
                    }
                }
            }
        }

        /**
         * Changes no tables; missing columns are added only by estruturar.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Session.log("*** onUpgrade","Atualizando o banco de dados");
        }
    }
}
