package com.brirotix.standin;

import com.brirotix.AppTestRunner;

import java.io.IOException;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * A test class whose app talks to a stand-in server of its own: the server starts before the
 * class's first test, so that AppTestRunner points the app at it, and stops after its last.
 */
public abstract class StandInServerFixture {

  @BeforeClass
  public static void startServer() throws IOException {
    AppTestRunner.server = StandInServer.start();
  }

  @AfterClass
  public static void stopServer() {
    AppTestRunner.server.stop();
    AppTestRunner.server = null;
  }
}
