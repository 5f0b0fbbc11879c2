package server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Vector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the update and billing server, not the real one: a small HTTP server on this
 * machine for the payment client (ServerManager, UpdateTask, Downloader).
 * - POST /v4/getkb.jsp answers 200 (the ping);
 * - POST /bbx/update_v7.2.jsp reads version, title, SMSC address and area label (four UTF
 *   strings) and answers the SMSC address and area label to use: those given on the command
 *   line, else those sent;
 * - GET /check?order=NAME answers the paid orders it knows, one a line: none unless a test's own
 *   call to addPaidOrder adds one;
 * - GET /report?order=NAME records the order.
 * Run: java -cp target/classes server.PaymentServer PORT [SMSC_ADDRESS AREA_LABEL]
 */
public class PaymentServer {
   private final HttpServer http;
   private final String smscAddress;
   private final String areaLabel;
   private final List paidOrders = new Vector();
   private final List reportedOrders = new Vector();
   private volatile String lastOnlineHost;

   public PaymentServer(int port, String smscAddress, String areaLabel) throws IOException {
      this.smscAddress = smscAddress;
      this.areaLabel = areaLabel;
      this.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
      this.http.createContext("/", new HttpHandler() {
         public void handle(HttpExchange exchange) throws IOException {
            PaymentServer.this.answer(exchange);
         }
      });
   }

   public static void main(String[] args) throws IOException {
      new PaymentServer(Integer.parseInt(args[0]), args.length > 2 ? args[1] : null, args.length > 2 ? args[2] : null).start();
      System.out.println("payment server stand-in on 127.0.0.1:" + args[0]);
   }

   public void start() {
      this.http.start();
   }

   public void stop() {
      this.http.stop(0);
   }

   /**
    * For tests only: the check URL reports this order as paid from now on.
    */
   public void addPaidOrder(String order) {
      this.paidOrders.add(order);
   }

   public List getReportedOrders() {
      return this.reportedOrders;
   }

   /**
    * The X-Online-Host header of the last update request, or null.
    */
   public String getLastOnlineHost() {
      return this.lastOnlineHost;
   }

   private void answer(HttpExchange exchange) throws IOException {
      String path = exchange.getRequestURI().getPath();
      String query = exchange.getRequestURI().getQuery();
      String order = query != null && query.startsWith("order=") ? query.substring(6) : "";
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      int status = 200;
      if(path.equals("/bbx/update_v7.2.jsp")) {
         this.lastOnlineHost = exchange.getRequestHeaders().getFirst("X-Online-Host");
         DataInputStream in = new DataInputStream(exchange.getRequestBody());
         in.readUTF();
         in.readUTF();
         String sentSmsc = in.readUTF();
         String sentArea = in.readUTF();
         DataOutputStream out = new DataOutputStream(body);
         out.writeUTF(this.smscAddress != null ? this.smscAddress : sentSmsc);
         out.writeUTF(this.areaLabel != null ? this.areaLabel : sentArea);
      } else if(path.equals("/check")) {
         for(int i = 0; i < this.paidOrders.size(); ++i) {
            body.write((this.paidOrders.get(i) + "\n").getBytes("UTF-8"));
         }
      } else if(path.equals("/report")) {
         this.reportedOrders.add(order);
      } else if(!path.equals("/v4/getkb.jsp")) {
         status = 404;
      }

      exchange.sendResponseHeaders(status, body.size() == 0 ? -1 : body.size());
      OutputStream os = exchange.getResponseBody();
      body.writeTo(os);
      os.close();
   }
}
