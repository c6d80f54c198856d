/*
 * Counts other hosts on the local network that are running the same license key, using UDP
 * broadcast. getCurrentCount binds a fixed port, starts a daemon listener thread, broadcasts a
 * request, sleeps 100 ms, then returns the listener's reply count. An IOException during setup or
 * broadcast returns 0. The listener also answers matching requests from other hosts.
 */
package com.gp.client.license;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class MxLicenseServer {

  private final static int port = 6983;

  public static int getCurrentCount(String license) {
    try {
      MxLicenseServer server = new MxLicenseServer(license);
      server.thread.setDaemon(true);
      server.thread.start();
      server.broadcast();

      try {
        // Give time to respond
        Thread.sleep(100);
      } catch (InterruptedException x) {}
      return server.count;
    } catch (IOException x) {
      return 0;
    }
  }

  private final byte digest[];
  private final byte reply[];
  private final DatagramSocket socket;
  private int count = 0;

  Thread thread = new Thread() {

    public void run() {
      while (thread != null) {
        try {
          listen();
        } catch (IOException x) {
          thread = null;
        }
      }
    }
  };

  private MxLicenseServer(String license) throws IOException {

    byte bytes[] = license.getBytes("UTF-8");
    int time = (int) System.currentTimeMillis();

    // Request layout: type byte 0, then the three low bytes of the clock, then the UTF-8 key.
    digest = new byte[4 + bytes.length];
    digest[0] = (byte) 0x00;
    digest[1] = (byte) ((time >> 16) & 0xFF);
    digest[2] = (byte) ((time >> 8) & 0xFF);
    digest[3] = (byte) (time & 0xFF);

    System.arraycopy(bytes, 0, digest, 4, bytes.length);

    byte address[] = InetAddress.getLocalHost().getHostAddress().getBytes("UTF-8");

    reply = new byte[1 + address.length];
    reply[0] = (byte) 0x01;
    System.arraycopy(address, 0, reply, 1, address.length);

    socket = new DatagramSocket(port);
  }

  private void broadcast() throws IOException {
    InetAddress address = InetAddress.getByName("255.255.255.255");
    socket.send(new DatagramPacket(digest, digest.length, address, port));
  }

  final void listen() throws IOException {
    byte buf[] = new byte[256];
    DatagramPacket packet = new DatagramPacket(buf, buf.length);
    socket.receive(packet);

    if (packet.getAddress().equals(InetAddress.getLocalHost())) {
      return;
    }
    if (buf[0] == 0) {
      // A request whose time bytes 2 and 3 equal this instance's own is treated as its own request
      // echoed back, so it gets no reply.
      if (digest[2] == buf[2] && digest[3] == buf[3]) {
        return;
      }

      // A request carrying a different key gets no reply.
      for (int i = 4; i < digest.length; i++) {
        if (digest[i] != buf[i]) {
          return;
        }
      }
      socket.send(new DatagramPacket(reply, reply.length, packet.getAddress(), port));

    } else {

      // Any packet whose first byte is nonzero counts as one reply.
      count++;
    }
  }
}
