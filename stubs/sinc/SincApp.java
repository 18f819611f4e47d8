// Stand-in for the company's sync server (SincApp.aspx), which can't be had: a small working
// replacement on the JDK's own HTTP server. It speaks the app's protocol (see README), answers
// from the plain data files in stubs/dados and stores what it receives in a folder of its own.
// Start: java stubs/sinc/SincApp.java [port] [data folder] [received folder]
package sinc;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SincApp {

    // envia* field of enviarDados -> table and id column that the answer marks as sent; rows start with _id
    static final String[][] MARCA = {
            {"enviaCheckPromotor", "tbCheck", "id_check"},
            {"enviaCheckAtividade", "tbCheck", "id_check"},
            {"enviaAuditoria", "tbAuditoria", "id_auditoria"},
            {"enviaAuditoriaConcorrente", "tbAuditoriaConcorrente", "id_auditoria_concorrente"},
            {"enviaAuditoriaRoteiro", "tbAuditoriaRoteiro", "id_auditoria_roteiro"},
            {"enviaLaudo", "tbAtividadeLaudo", "id_atividade_laudo"}};

    final HttpServer http;
    public final File dados, recebidos;

    public SincApp(int porta, File dados, File recebidos) throws IOException {
        this.dados = dados;
        this.recebidos = recebidos;
        new File(recebidos, "fotos").mkdirs();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        http.createContext("/SincApp.aspx", this::sinc);
        http.createContext("/imagens/", this::imagem);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        SincApp s = new SincApp(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs/dados"), new File(args.length > 2 ? args[2] : "target/recebidos"));
        System.out.println("SincApp: " + s.url() + "/SincApp.aspx");
    }

    void sinc(HttpExchange ex) throws IOException {
        Map<String, String> campos = new HashMap<>();
        campos(campos, ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8); // enviarFotos: fields in the query
        byte[] corpo = ex.getRequestBody().readAllBytes();
        if (!campos.containsKey("acao")) campos(campos, new String(corpo, StandardCharsets.ISO_8859_1), StandardCharsets.ISO_8859_1);

        String acao = "" + campos.get("acao");
        String[] u = usuario(campos);
        String resposta;
        if (u == null) {
            resposta = agora() + "|ER|Logon ou senha inválidos.|0";
        } else if (acao.equals("login")) {
            resposta = login(u);
        } else if (acao.equals("meusDados")) {
            grava("meusDados", campos.toString());
            resposta = "";
        } else if (acao.equals("enviarDados")) {
            resposta = enviarDados(campos);
        } else if (acao.equals("receberDados")) {
            List<String> blocos = new ArrayList<>();
            for (String arq : dados.list()) {
                if (arq.startsWith("tb")) blocos.add(bloco(arq.replace(".txt", ""), u[0]));
            }
            resposta = resposta("Dados recebidos", blocos);
        } else if (acao.equals("enviarFotos")) {
            String nome = new File(campos.get("chr_foto_nome")).getName();
            Files.write(new File(recebidos, "fotos/" + nome).toPath(), corpo);
            int id = grava("enviarFotos", campos.toString());
            resposta = "OK£" + URLEncoder.encode("update tbFoto set id_foto='" + id + "' where _id=" + sql(campos.get("id")), StandardCharsets.UTF_8);
        } else {
            resposta = agora() + "|ER|Ação desconhecida: " + acao + "|0";
        }
        byte[] b = resposta.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    void imagem(HttpExchange ex) throws IOException {
        File arq = new File(dados, "imagens/" + new File(ex.getRequestURI().getPath()).getName());
        if (!arq.isFile()) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.sendResponseHeaders(200, arq.length());
            ex.getResponseBody().write(Files.readAllBytes(arq.toPath()));
        }
        ex.close();
    }

    // the user whose logon and password match, as the row of usuarios.txt, or null
    String[] usuario(Map<String, String> campos) throws IOException {
        List<String[]> l = linhas("usuarios");
        List<String> cab = Arrays.asList(l.get(0));
        for (String[] r : l.subList(1, l.size())) {
            if (r[cab.indexOf("chr_logon")].equals(campos.get("chr_logon")) && r[cab.indexOf("chr_senha")].equals(campos.get("chr_senha"))) return r;
        }
        return null;
    }

    // sql1 and sql2 replace the user's row of tbUsuario; the block brings the modules
    String login(String[] u) throws IOException {
        String[] cab = linhas("usuarios").get(0);
        String valores = "";
        for (String v : u) valores += (valores.isEmpty() ? "" : ", ") + sql(v);
        return resposta("Bem-vindo, " + u[1], Arrays.asList("delete from tbUsuario",
                "insert into tbUsuario (" + String.join(", ", cab) + ") values (" + valores + ")", bloco("tbModulo", u[0])));
    }

    // stores each table's rows and answers the statements that mark them sent
    String enviarDados(Map<String, String> campos) throws IOException {
        List<String> sqls = new ArrayList<>();
        for (String[] m : MARCA) {
            for (String linha : linhasEnviadas(campos, m[0])) {
                int id = grava(m[0], linha);
                sqls.add("update " + m[1] + " set " + m[2] + "='" + id + "' where _id=" + sql(linha.split(";")[0]));
            }
        }
        for (String linha : linhasEnviadas(campos, "enviaRet")) {
            grava("enviaRet", linha);
            sqls.add("delete from tbMensagemRetorno where id_mensagem=" + sql(linha.split(";")[0]));
        }
        for (String linha : linhasEnviadas(campos, "enviaStatus")) grava("enviaStatus", linha);
        return resposta("Dados enviados", sqls);
    }

    static List<String> linhasEnviadas(Map<String, String> campos, String campo) {
        String v = campos.getOrDefault(campo, "");
        return v.isEmpty() ? new ArrayList<>() : Arrays.asList(v.split("[|]"));
    }

    // modulo¬tabela¢campo¬campo…¢valor¬valor…, values URL-encoded; a first column "@usuario" keeps
    // the rows of that user (or of everyone, when empty) and is left out
    public String bloco(String tabela, String id_usuario) throws IOException {
        List<String[]> l = linhas(tabela);
        String[] cab = l.get(0);
        int de = cab[0].equals("@usuario") ? 1 : 0;
        StringBuilder b = new StringBuilder(tabela + "¬" + tabela + "¢" + String.join("¬", Arrays.copyOfRange(cab, de, cab.length)));
        for (String[] r : l.subList(1, l.size())) {
            if (de == 1 && !r[0].isEmpty() && !r[0].equals(id_usuario)) continue;
            b.append("¢");
            for (int i = de; i < r.length; i++) {
                b.append(i > de ? "¬" : "").append(URLEncoder.encode(r[i].replace("{servidor}", url()), StandardCharsets.UTF_8));
            }
        }
        return b.toString();
    }

    // datahora|OK|texto|N£parte£parte…, N counting everything after it
    static String resposta(String texto, List<String> partes) {
        String corpo = "£" + String.join("£", partes);
        return agora() + "|OK|" + texto + "|" + corpo.length() + corpo;
    }

    List<String[]> linhas(String tabela) throws IOException {
        List<String[]> l = new ArrayList<>();
        for (String linha : Files.readAllLines(new File(dados, tabela + ".txt").toPath(), StandardCharsets.UTF_8)) {
            if (!linha.isEmpty()) l.add(linha.split("\t", -1));
        }
        return l;
    }

    // appends a line to the received file and gives its number as the id
    synchronized int grava(String nome, String linha) throws IOException {
        File arq = new File(recebidos, nome + ".txt");
        Files.write(arq.toPath(), (linha + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return Files.readAllLines(arq.toPath(), StandardCharsets.UTF_8).size();
    }

    static void campos(Map<String, String> m, String s, Charset cs) {
        if (s == null || s.isEmpty()) return;
        for (String par : s.split("&")) {
            int i = par.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? par : par.substring(0, i), cs), i < 0 ? "" : URLDecoder.decode(par.substring(i + 1), cs));
        }
    }

    static String sql(String v) {
        return "'" + String.valueOf(v).replace("'", "''") + "'";
    }

    static String agora() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
