/*
 * Crash reporter implementing Thread.UncaughtExceptionHandler. k() returns the lazily built
 * singleton, and d(Context) must run before any crash arrives, because it stores the context and
 * the previous default handler that uncaughtException reads. uncaughtException serializes the
 * crash, submits it through the c instance, and in every path hands the throwable on to the
 * previous handler. The C flag stops further submissions once one has returned non-null or thrown.
 */
package com.testin.agent.common;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import org.json.JSONException;
import org.json.JSONObject;

public final class b
  implements Thread.UncaughtExceptionHandler
{
	private static final String TAG = "CrashHandler";
	
	private b() {
		if (this.B == null)
			this.B = new c();
	}
  /** 单例实例 */
  private static b z;
  /** 程序的Context对象 */
  private Context mContext;
  /** 系统默认的UncaughtException处理类 */
  private Thread.UncaughtExceptionHandler A;
  private boolean C = false;
private c B;
  
  /** 获取实例，单例模式 */
  public static synchronized b k()
  {
    if (z == null)
    {
      z = new b();
    }
    return z;
  }

  /**
   * 初始化
   * 
   * @param context
   */
  public final void d(Context context)
  {
    this.mContext = context;
    A = Thread.getDefaultUncaughtExceptionHandler();
  }

  /**
   * 当UncaughtException发生时会转入该函数来处理
   */
  public final void uncaughtException(Thread thread,
		  Throwable throwable)
  {
	  // Once a submission has returned non-null or thrown, later crashes go straight to the
	  // previous handler.
	  if(C)
		{
			A.uncaughtException(thread, throwable);
			return;
		}
		if (!com.testin.agent.utils.c.o(this.mContext))
		{
			A.uncaughtException(thread, throwable);
			return;

		}
		try {
			String url = b("/cpi/crash");
			// A null reply leaves C false, so the next crash tries to submit again.
			if(this.B.a(url, a(this.mContext, throwable), "submit") != null)
				C = true;
		} catch (Exception e) {
			C = true;
			e.printStackTrace();
		}
		finally{
			// 把异常交给系统或者其他handler处理
			A.uncaughtException(thread, throwable);
		}
  }

  private String a(Context context, Throwable throwable) {
		com.testin.agent.entry.c crashInfo = new com.testin.agent.entry.c();
		crashInfo.i(com.testin.agent.utils.d.v(context));
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		throwable.printStackTrace(printWriter);
		printWriter.close();
		crashInfo.j(stringWriter.toString());
		crashInfo.k(com.testin.agent.utils.d.Q());
		// The time is stored in whole seconds, e.g. 1234567 ms becomes "1234".
		crashInfo.l(String.valueOf(System.currentTimeMillis() / 1000L));
		JSONObject json = new JSONObject();
		try {
			json.put("pro", "1.1");
			json.put("dei", com.testin.agent.base.b.d().c().m());
			// With org.json, putting null removes the key, so "mach" is absent from the output.
			json.put("mach", null);
			json.put("nwt", com.testin.agent.base.b.d().a().m());
			json.put("data", crashInfo.m());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
  
  
  private static String a(Throwable throwable) {
	    Writer writer = new StringWriter();
	    PrintWriter printer = new PrintWriter(writer);
	    throwable.printStackTrace(printer);
	    printer.close();
	    return writer.toString();
	  }
  /**
   * The given path is appended to a fixed collector base, e.g. "/cpi/crash" gives the crash
   * submission URL.
   */
  private static String b(String resource) {
		com.testin.agent.base.b.d();
		return "http://" + "apm-collector.qtestin.com:80" + resource;
	}
}
