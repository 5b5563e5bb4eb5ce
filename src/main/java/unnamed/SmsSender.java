package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import sama.framework.app.FinishListener;

public final class SmsSender implements Runnable
{
  private String text, address;
  private FinishListener onSent;
  private FinishListener onError;
  private int retries = 0;

	public SmsSender (String text, String address, FinishListener onSent, FinishListener onError)
	{
		this.text = text;
    this.address = address;
    this.onSent = onSent;
    this.onError = onError;
		new Thread (this).start ();
	}

	public final void run ()
	{
    try
    {
      MessageConnection conn = null;
      String url = "sms://" + this.address;
      try
      {
        conn = (MessageConnection)Connector.open(url);
      }
      catch (IOException e)
      {
        System.out.println("Client connection could not be obtained");
        e.printStackTrace();
      }
      // If opening failed, conn is still null, so newMessage throws and the failure is reported
      // through onError.
      try
      {
        TextMessage message = (TextMessage)conn.newMessage("text");
        message.setAddress(url);
        message.setPayloadText(this.text);
        conn.send(message);
      }
      catch (Exception e2)
      {
        if (this.onError != null)
        {
          this.onError.finish();
        }
        // Returning here keeps onSent from running after an error.
        return;
      }
      finally
      {
        // The connection is closed whether the send worked or not; a failed close does not undo
        // the outcome.
        try
        {
          if (conn != null)
          {
            conn.close();
          }
        }
        catch (IOException e4)
        {
        }
      }
    }
    catch (Exception e3)
    {
      if (this.onError != null)
      {
        this.onError.finish();
      }
      return;
    }
    // Reached only when the send and the outer block finished without an exception.
    if (this.onSent != null)
    {
      this.onSent.finish();
    }
	}
}
