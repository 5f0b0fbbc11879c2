/*
 * Runs ServerManager's configuration update and SmsPaymentFlow against PaymentServer instances on
 * local ports, plus one raw socket server and one silent socket. Each test points the
 * payment.hosts property at four local addresses, starts servers only for the hosts meant to
 * answer, and waits on the results queue that the listener fills from background threads. An
 * @After stops every PaymentServer that hosts started.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

import server.PaymentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The payment client's public calls against the server stand-in on this machine.
 */
public class PaymentTest {
   /**
    * Capacity 4; add throws if a fifth result arrives while four are still unread.
    */
   private final BlockingQueue<Boolean> results = new ArrayBlockingQueue<Boolean>(4);
   private final ResultListener listener = new ResultListener() {
      public void onResult(boolean result) {
         results.add(result);
      }
   };
   private final int[] ports = new int[4];
   private final PaymentServer[] servers = new PaymentServer[4];

   @After
   public void stopServers() {
      for(int i = 0; i < servers.length; ++i) {
         if(servers[i] != null) {
            servers[i].stop();
         }
      }
   }

   private static int freePort() throws IOException {
      // Binding port 0 lets the system pick a free port, which is then closed again so that a
      // server can take it.
      ServerSocket socket = new ServerSocket(0);
      int port = socket.getLocalPort();
      socket.close();
      return port;
   }

   /** Points the four hosts at this machine and starts a server stand-in for each host given. */
   private ServerManager hosts(int... up) throws IOException {
      StringBuilder setting = new StringBuilder();
      for(int i = 0; i < ports.length; ++i) {
         ports[i] = freePort();
         setting.append(i == 0 ? "" : ",").append("127.0.0.1:").append(ports[i]);
      }
      for(int i = 0; i < up.length; ++i) {
         // Only host 0 gets the SMSC address "10086" and the area "north" to send back; every
         // other host gets null for both.
         servers[up[i]] = new PaymentServer(ports[up[i]], up[i] == 0 ? "10086" : null, up[i] == 0 ? "north" : null);
         servers[up[i]].start();
      }
      System.setProperty("payment.hosts", setting.toString());
      return new ServerManager();
   }

   private boolean result() throws InterruptedException {
      // Waits up to 40 seconds for the listener, so a missing result fails the test instead of
      // hanging it.
      Boolean result = results.poll(40, TimeUnit.SECONDS);
      assertTrue("no result", result != null);
      return result.booleanValue();
   }

   private GameConfig config(int regionId) {
      return new GameConfig("1.0", "Ducklings", "10000", "south", regionId, listener);
   }

   @Test
   public void regionOneUpdatesFromHostZeroWhichAnswersWhatToUse() throws Exception {
      ServerManager manager = hosts(0, 1);
      GameConfig config = config(1);
      manager.startUpdate(config);
      assertTrue(result());
      assertEquals(0, config.getLastOrderId());
      assertEquals("10086", config.getSmscAddress());
      assertEquals("north", config.getAreaLabel());
      assertNull("host 0 is reached directly", servers[0].getLastOnlineHost());
   }

   @Test
   public void anotherRegionWithHostZeroDownUpdatesThroughHostTwoNamingHostZero() throws Exception {
      ServerManager manager = hosts(2);
      GameConfig config = config(2);
      manager.startUpdate(config);
      assertTrue(result());
      assertEquals(2, config.getLastOrderId());
      // Region 2 with only host 2 up: host 2 answers and reports host 0's address as its last
      // online host, while the SMSC stays the constructor's 10000.
      assertEquals("127.0.0.1:" + ports[0], servers[2].getLastOnlineHost());
      assertEquals("the values sent", "10000", config.getSmscAddress());
   }

   @Test
   public void regionThreeUpdatesThroughHostThree() throws Exception {
      ServerManager manager = hosts(3);
      GameConfig config = config(3);
      manager.startUpdate(config);
      assertTrue(result());
      assertEquals(3, config.getLastOrderId());
   }

   @Test
   public void withNoServerUpTheUpdateFails() throws Exception {
      ServerManager manager = hosts();
      GameConfig config = config(2);
      manager.startUpdate(config);
      assertFalse(result());
      // A failed update leaves the order id at its initial -1.
      assertEquals(-1, config.getLastOrderId());
   }

   @Test
   public void thePingAndAFailedUpdateCloseTheirConnections() throws Exception {
      final ServerSocket host = new ServerSocket(0);
      final List<String> closed = new Vector<String>();
      // Answers the ping with 200 and the update with 500, each with a body that the client
      // leaves unread, then sees whether the client closes the connection.
      new Thread() {
         public void run() {
            try {
               while(true) {
                  Socket socket = host.accept();
                  DataInputStream in = new DataInputStream(socket.getInputStream());
                  String request = in.readLine();
                  int length = 0;
                  // Skips the headers up to the blank line and keeps Content-Length; 15 is the
                  // length of "content-length:".
                  for(String line = in.readLine(); line.length() > 0; line = in.readLine()) {
                     if(line.toLowerCase().startsWith("content-length:")) {
                        length = Integer.parseInt(line.substring(15).trim());
                     }
                  }
                  // Reads the request body, so the answer follows a fully consumed request.
                  in.readFully(new byte[length]);
                  String status = request.indexOf("getkb") != -1 ? "200 OK" : "500 Error";
                  socket.getOutputStream().write(("HTTP/1.1 " + status + "\r\nContent-Length: 2\r\n\r\nok").getBytes("US-ASCII"));
                  socket.setSoTimeout(3000);
                  try {
                     // Within 3 seconds, end of stream means the client closed its side; a timeout
                     // leaves the request unrecorded.
                     if(in.read() == -1) {
                        closed.add(request);
                     }
                  } catch(SocketTimeoutException e) {
                     // left open
                  }
                  socket.close();
               }
            } catch(IOException e) {
               // the test closed the host
            }
         }
      }.start();
      // Hosts 0 to 2 point at port 1, where normally nothing listens, so only host 3, the raw
      // server, answers.
      System.setProperty("payment.hosts", "127.0.0.1:1,127.0.0.1:1,127.0.0.1:1,127.0.0.1:" + host.getLocalPort());
      new ServerManager().startUpdate(config(3));
      assertFalse(result());
      // Sleeps past the 3-second close wait so that both requests are judged before the server
      // socket closes, which ends the accept loop with an IOException.
      Thread.sleep(4000);
      host.close();
      assertTrue(closed.toString(), closed.contains("POST /v4/getkb.jsp HTTP/1.1"));
      assertTrue(closed.toString(), closed.contains("POST /bbx/update_v7.2.jsp HTTP/1.1"));
   }

   @Test
   public void anUnpaidOrderIsReportedFalseAndAPaidOneTrueAfterItsReport() throws Exception {
      hosts(0);
      String base = "http://127.0.0.1:" + ports[0];
      new SmsPaymentFlow("order-1", base + "/check?order=order-1", base + "/report?order=order-1", listener).start();
      // The first flow finds order-1 unpaid, so the result is false and no report is sent.
      assertFalse(result());
      assertTrue(servers[0].getReportedOrders().isEmpty());
      servers[0].addPaidOrder("order-1");
      new SmsPaymentFlow("order-1", base + "/check?order=order-1", base + "/report?order=order-1", listener).start();
      // Once the order is paid, the flow reports it and only then calls back true.
      assertTrue(result());
      assertEquals("order-1", servers[0].getReportedOrders().get(0));
   }

   @Test
   public void aCheckWithoutAnAnswerFailsAfterTheTimeout() throws Exception {
      ServerSocket silent = new ServerSocket(0);
      long start = System.currentTimeMillis();
      // The silent socket takes connections into its backlog but never answers, so only the
      // timeout ends check.
      boolean paid = Downloader.check("order-2", "http://127.0.0.1:" + silent.getLocalPort() + "/check");
      long seconds = (System.currentTimeMillis() - start) / 1000;
      silent.close();
      assertFalse(paid);
      // Whole seconds, truncated, must reach TIMEOUT, which is 10.
      assertTrue("after " + seconds + " s", seconds >= Downloader.TIMEOUT);
   }
}
