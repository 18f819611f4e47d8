/*
 * Describes tbMensagemRetorno and builds SQL for a queue of message-seen records. insRetorno adds
 * one row per call, enviaRet reads the rows back, and delRetorno removes them by message. Each
 * builder logs through Session.log and returns the text for the caller to run.
 */
package nog.aps.objeto;

import android.database.DatabaseUtils;

import nog.aps.sql.Campo;
import nog.aps.sql.Tabela;
import nog.aps.suporte.Session;
import nog.aps.suporte.Util;

public class objMensagemRetorno {

    public Tabela create() {
        Tabela t;
        t = new Tabela();

        t.nome = "tbMensagemRetorno";

        Campo id;
        id = new Campo();
        id.nome = "_id";
        id.tipo = "INTEGER PRIMARY KEY";
        t.addCampo(id);

        Campo id_usuario;
        id_usuario = new Campo();
        id_usuario.nome = "id_usuario";
        id_usuario.tipo = "TEXT";
        t.addCampo(id_usuario);

        Campo id_mensagem;
        id_mensagem = new Campo();
        id_mensagem.nome = "id_mensagem";
        id_mensagem.tipo = "TEXT";
        t.addCampo(id_mensagem);

        Campo dt_visualizacao;
        dt_visualizacao = new Campo();
        dt_visualizacao.nome = "dt_visualizacao";
        dt_visualizacao.tipo = "TEXT";
        t.addCampo(dt_visualizacao);

        return t;
    }

    public static String enviaRet() {
        String sql = "";

        // Only id_mensagem and dt_visualizacao are read; id_usuario stays in the table.
        sql = "select id_mensagem, dt_visualizacao from tbMensagemRetorno";
        Session.log("enviaRet", sql);
        return sql;
    }
    public static String insRetorno(String id_mensagem) {
        String sql = "";

        // Columns are named explicitly, so their order here need not match create. id_usuario is
        // read from Session at call time, and nothing in create prevents a second row for the same
        // message.
        sql = "insert into tbMensagemRetorno ( dt_visualizacao, id_mensagem, id_usuario) values (" + DatabaseUtils.sqlEscapeString(Util.hoje("yyyy-MM-dd")) + ", " + DatabaseUtils.sqlEscapeString(String.valueOf(id_mensagem)) + ", " + DatabaseUtils.sqlEscapeString(String.valueOf(Session.id_usuario)) + ")";

        Session.log("insRetorno", sql);
        return sql;
    }
    public static String delRetorno(String id_mensagem) {
        String sql = "";

        // Removes every row for the message, whatever id_usuario it holds.
        sql = "delete from tbMensagemRetorno where id_mensagem = " + DatabaseUtils.sqlEscapeString(String.valueOf(id_mensagem)) + " ";

        Session.log("delRetorno", sql);
        return sql;
    }

}
