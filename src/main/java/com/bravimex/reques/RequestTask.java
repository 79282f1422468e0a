/*
 * Starts each HTTP request on a thread of its own and keeps that thread in one map, keyed by the
 * caller's simple class name plus the request code, so the same caller can cancel it later. Each
 * sendHttpRequest overload picks the runnable type that matches the caller's base class and fills
 * it from UriParameter. A GET gets the URI from createUri and the headers. A POST gets the bare
 * URI, a body from createEntity, the headers and the method code. ServiceRequestRunnable,
 * SherlockActivityRequestRunnable and SlidingActivityRequestRunnable call cancelHttpRequest when
 * their result arrives, which interrupts the thread and removes its entry, so those entries last
 * only while a request is in flight.
 */
package com.bravimex.reques;

import com.bravimex.base.BaseRequestActivity;
import com.bravimex.base.BaseRequestFragment;
import com.bravimex.base.BaseRequestFragmentActivity;
import com.bravimex.base.BaseRequestService;
import com.bravimex.base.BaseRequestSherlockActivity;
import com.bravimex.base.BaseRequestSlidingActivity;
import com.bravimex.base.BaseRequestSlidingFragmentActivity;
import com.bravimex.base.BaseRequestTabActivity;
import com.bravimex.http.HTTPRequestMethod;
import com.bravimex.parment.UriParameter;

import java.util.HashMap;

public class RequestTask {
	
	/**
	 * Created lazily by getInstance and shared by every caller and by the runnables' result
	 * handlers, which reach the same thread map through it.
	 */
	private static RequestTask requestTask = null;
	/**
	 * Strong keys: a thread entry stays until it is cancelled or replaced by a request with the
	 * same key.
	 */
	private HashMap<String, Thread> requestThreads;
	
	private RequestTask(){
		
		requestThreads = new HashMap<String, Thread>();
	}
	
	/**
	 * Builds the instance on the first call and returns that same object on every later call.
	 */
	public static RequestTask getInstance(){
		
		if(requestTask == null ){
			requestTask = new RequestTask();
		} 
		return requestTask;
	}
	
	/**
	 * 设置请求，单一类型参数
	 * @param baseRequestFragmentActivity
	 * @param requestCode
	 * @param requestUri
	 * @param uriParameter
	 * @param sslFlag
	 * @param requestMethod
	 */
	public void sendHttpRequest(BaseRequestFragmentActivity baseRequestFragmentActivity,String requestCode, String requestUri , 
			UriParameter uriParameter, boolean sslFlag, int requestMethod){
		
		Thread thread = null ;
		switch (requestMethod) {
		// GET: the runnable gets the URI produced by createUri(requestUri) and the headers from
		// createHeadEntity, but no body. This constructor takes no method code, so the runnable's
		// requestMethod stays at its default of 0.
		case HTTPRequestMethod.GET_METHOD:
			thread = new Thread(new FragmentActivityRequestRunnable(baseRequestFragmentActivity,requestCode, uriParameter.createUri(requestUri) ,uriParameter.createHeadEntity(),sslFlag));
			break; 
		// POST: the URI passes through unchanged, and the parameters travel in the entity built by
		// createEntity, along with the headers and the method code.
		case HTTPRequestMethod.POST_METHOD:
			thread = new Thread(new FragmentActivityRequestRunnable(baseRequestFragmentActivity,requestCode, requestUri ,uriParameter.createEntity(),uriParameter.createHeadEntity(),sslFlag,requestMethod));
			break;
		default:
			break;
		}
		// The key is the simple class name followed by the request code. For example, a class
		// named MainActivity with code "5" gives "MainActivity5", and the cancel overloads must
		// rebuild exactly this string. A second request with the same key replaces the entry,
		// while the earlier thread keeps running.
		requestThreads.put(baseRequestFragmentActivity.getClass().getSimpleName()+requestCode, thread);
		// The entry is stored before the thread starts, so the handler's removal in
		// cancelHttpRequest can never run ahead of this put and leave a stale entry behind.
		thread.start();
	}

	/**
	 * 设置请求，单一类型参数
	 * @param baseRequestSlidingFragmentActivity
	 * @param requestCode
	 * @param requestUri
	 * @param uriParameter
	 * @param sslFlag
	 * @param requestMethod
	 */
	public void sendHttpRequest(BaseRequestSlidingFragmentActivity baseRequestSlidingFragmentActivity,String requestCode, String requestUri , 
			UriParameter uriParameter, boolean sslFlag, int requestMethod){
		
		Thread thread = null ;
		switch (requestMethod) {
		// Same GET/POST split as the fragment-activity overload, but the result goes back through
		// SlidingFragmentActivityRequestRunnable to that base class's callbacks.
		case HTTPRequestMethod.GET_METHOD:
			thread = new Thread(new SlidingFragmentActivityRequestRunnable(baseRequestSlidingFragmentActivity,requestCode, uriParameter.createUri(requestUri) ,uriParameter.createHeadEntity(),sslFlag));
			break; 
		case HTTPRequestMethod.POST_METHOD:
			thread = new Thread(new SlidingFragmentActivityRequestRunnable(baseRequestSlidingFragmentActivity,requestCode, requestUri ,uriParameter.createEntity(),uriParameter.createHeadEntity(),sslFlag,requestMethod));
			break;
		default:
			break;
		}
		requestThreads.put(baseRequestSlidingFragmentActivity.getClass().getSimpleName()+requestCode, thread);
		thread.start();
	}

	/**
	 * 设置请求，单一类型参数
	 * @param baseRequestFragment
	 * @param requestCode
	 * @param requestUri
	 * @param uriParameter
	 * @param sslFlag
	 * @param requestMethod
	 */
	public void sendHttpRequest(BaseRequestFragment baseRequestFragment,String requestCode, String requestUri , 
			UriParameter uriParameter, boolean sslFlag, int requestMethod){
		
		Thread thread = null ;
		switch (requestMethod) {
		case HTTPRequestMethod.GET_METHOD:
			// For a fragment, the key below uses the fragment's own class name, not that of its
			// host activity.
			thread = new Thread(new FragmentRequestRunnable(baseRequestFragment,requestCode, uriParameter.createUri(requestUri) ,uriParameter.createHeadEntity(),sslFlag));
			break; 
		case HTTPRequestMethod.POST_METHOD:
			thread = new Thread(new FragmentRequestRunnable(baseRequestFragment,requestCode, requestUri ,uriParameter.createEntity(),uriParameter.createHeadEntity(),sslFlag,requestMethod));
			break;
		default:
			break;
		}
		requestThreads.put(baseRequestFragment.getClass().getSimpleName()+requestCode, thread);
		thread.start();
	}

	
	/**
	 * 设置请求，单一类型参数
	 * @param baseRequestActivity
	 * @param requestCode
	 * @param requestUri
	 * @param uriParameter
	 * @param sslFlag
	 * @param requestMethod
	 */
	public void sendHttpRequest(BaseRequestActivity baseRequestActivity,String requestCode, String requestUri , 
			UriParameter uriParameter, boolean sslFlag, int requestMethod){
		
		Thread thread = null ;
		switch (requestMethod) {
		case HTTPRequestMethod.GET_METHOD:
			// The plain activity overload uses ActivityRequestRunnable for both methods.
			thread = new Thread(new ActivityRequestRunnable(baseRequestActivity,requestCode, uriParameter.createUri(requestUri) ,uriParameter.createHeadEntity(),sslFlag));
			break; 
		case HTTPRequestMethod.POST_METHOD:
			thread = new Thread(new ActivityRequestRunnable(baseRequestActivity,requestCode, requestUri ,uriParameter.createEntity(),uriParameter.createHeadEntity(),sslFlag,requestMethod));
			break;
		default:
			break;
		}
		requestThreads.put(baseRequestActivity.getClass().getSimpleName()+requestCode, thread);
		thread.start();
	}

	/**
	 * 设置请求，单一类型参数
	 * @param baseRequestSlidingActivity
	 * @param requestCode
	 * @param requestUri
	 * @param uriParameter
	 * @param sslFlag
	 * @param requestMethod
	 */
	public void sendHttpRequest(BaseRequestSlidingActivity baseRequestSlidingActivity,String requestCode, String requestUri , 
			UriParameter uriParameter, boolean sslFlag, int requestMethod){
		
		Thread thread = null ;
		switch (requestMethod) {
		case HTTPRequestMethod.GET_METHOD:
			// The sliding activity's result is delivered by SlidingActivityRequestRunnable, which
			// skips its callbacks once the activity is finishing.
			thread = new Thread(new SlidingActivityRequestRunnable(baseRequestSlidingActivity,requestCode, uriParameter.createUri(requestUri) ,uriParameter.createHeadEntity(),sslFlag));
			break; 
		case HTTPRequestMethod.POST_METHOD:
			thread = new Thread(new SlidingActivityRequestRunnable(baseRequestSlidingActivity,requestCode, requestUri ,uriParameter.createEntity(),uriParameter.createHeadEntity(),sslFlag,requestMethod));
			break;
		default:
			break;
		}
		requestThreads.put(baseRequestSlidingActivity.getClass().getSimpleName()+requestCode, thread);
		thread.start();
	}

	/**
	 * 设置请求，单一类型参数
	 * @param baseRequestTabActivity
	 * @param requestCode
	 * @param requestUri
	 * @param uriParameter
	 * @param sslFlag
	 * @param requestMethod
	 */
	public void sendHttpRequest(BaseRequestTabActivity baseRequestTabActivity,String requestCode, String requestUri , 
			UriParameter uriParameter, boolean sslFlag, int requestMethod){
		
		Thread thread = null ;
		switch (requestMethod) {
		case HTTPRequestMethod.GET_METHOD:
			// The tab activity is handed to ActivityRequestRunnable, the same runnable type the
			// BaseRequestActivity overload uses.
			thread = new Thread(new ActivityRequestRunnable(baseRequestTabActivity,requestCode, uriParameter.createUri(requestUri) ,uriParameter.createHeadEntity(),sslFlag));
			break; 
		case HTTPRequestMethod.POST_METHOD:
			thread = new Thread(new ActivityRequestRunnable(baseRequestTabActivity,requestCode, requestUri ,uriParameter.createEntity(),uriParameter.createHeadEntity(),sslFlag,requestMethod));
			break;
		default:
			break;
		}
		requestThreads.put(baseRequestTabActivity.getClass().getSimpleName(), thread);
		thread.start();
	}

	/**
	 * 设置请求，单一类型参数
	 * @param baseRequestSherlockActivity
	 * @param requestCode
	 * @param requestUri
	 * @param uriParameter
	 * @param sslFlag
	 * @param requestMethod
	 */
	public void sendHttpRequest(BaseRequestSherlockActivity baseRequestSherlockActivity,String requestCode, String requestUri , 
			UriParameter uriParameter, boolean sslFlag, int requestMethod){
		
		Thread thread = null ;
		switch (requestMethod) {
		case HTTPRequestMethod.GET_METHOD:
			// SherlockActivityRequestRunnable shows a Toast on failure before calling the
			// activity's failure callback.
			thread = new Thread(new SherlockActivityRequestRunnable(baseRequestSherlockActivity,requestCode, uriParameter.createUri(requestUri) ,uriParameter.createHeadEntity(),sslFlag));
			break; 
		case HTTPRequestMethod.POST_METHOD:
			thread = new Thread(new SherlockActivityRequestRunnable(baseRequestSherlockActivity,requestCode, requestUri ,uriParameter.createEntity(),uriParameter.createHeadEntity(),sslFlag,requestMethod));
			break;
		default:
			break;
		}
		requestThreads.put(baseRequestSherlockActivity.getClass().getSimpleName()+requestCode, thread);
		thread.start();
	}
	
	/**
	 * 设置请求，单一类型参数
	 * @param baseRequestService
	 * @param requestCode
	 * @param requestUri
	 * @param uriParameter
	 * @param sslFlag
	 * @param requestMethod
	 */
	public void sendHttpRequest(BaseRequestService baseRequestService,String requestCode, String requestUri , 
			UriParameter uriParameter, boolean sslFlag, int requestMethod){
		
		Thread thread = null ;
		switch (requestMethod) {
		case HTTPRequestMethod.GET_METHOD:
			// The service's runnable checks connectivity against the service itself and delivers
			// results even without a UI.
			thread = new Thread(new ServiceRequestRunnable(baseRequestService,requestCode, uriParameter.createUri(requestUri) ,uriParameter.createHeadEntity(),sslFlag));
			break; 
		case HTTPRequestMethod.POST_METHOD:
			thread = new Thread(new ServiceRequestRunnable(baseRequestService,requestCode, requestUri ,uriParameter.createEntity(),uriParameter.createHeadEntity(),sslFlag,requestMethod));
			break;
		default:
			break;
		}
		requestThreads.put(baseRequestService.getClass().getSimpleName()+requestCode, thread);
		thread.start();
	}
	
	/**
	 * 取消对应的请求
	 * @param baseRequestFragment
	 * @param requestCode
	 */
	public void cancelHttpRequest(BaseRequestFragment baseRequestFragment,String requestCode){
		
		// Rebuilds the key the matching send overload stored, so the runtime class of the object
		// and the code string must be the same as when the request was sent.
		String key = baseRequestFragment.getClass().getSimpleName()+requestCode;
		
		doCancelHttpRequest( key);
	}
	
	/**
	 * 取消对应的请求
	 * @param baseRequestActivity
	 * @param requestCode
	 */
	public void cancelHttpRequest(BaseRequestActivity baseRequestActivity,String requestCode){
		
		// Same key rule as above: the activity's simple class name followed by requestCode.
		String key = baseRequestActivity.getClass().getSimpleName()+requestCode;
		
		doCancelHttpRequest( key);
	}

	/**
	 * 取消对应的请求
	 * @param baseRequestService
	 * @param requestCode
	 */
	public void cancelHttpRequest(BaseRequestService baseRequestService,String requestCode){
		
		// The service runnable calls this from its handler once its result is in, removing its own
		// entry.
		String key = baseRequestService.getClass().getSimpleName()+requestCode;
		
		doCancelHttpRequest( key);
	}
	
	/**
	 * 取消对应的请求
	 * @param baseRequestFragmentActivity
	 * @param requestCode
	 */
	public void cancelHttpRequest(BaseRequestFragmentActivity baseRequestFragmentActivity,String requestCode){
		
		// The key must be the same string the fragment-activity send overload stored.
		String key = baseRequestFragmentActivity.getClass().getSimpleName()+requestCode;
		
		doCancelHttpRequest( key);
	}

	/**
	 * 取消对应的请求
	 * @param baseRequestSlidingActivity
	 * @param requestCode
	 */
	public void cancelHttpRequest(BaseRequestSlidingActivity baseRequestSlidingActivity,String requestCode){
		
		// Called by SlidingActivityRequestRunnable's handler before it delivers the result.
		String key = baseRequestSlidingActivity.getClass().getSimpleName()+requestCode;
		
		doCancelHttpRequest( key);
	}
	/**
	 * 取消对应的请求
	 * @param baseRequestSlidingFragmentActivity
	 * @param requestCode
	 */
	public void cancelHttpRequest(BaseRequestSlidingFragmentActivity baseRequestSlidingFragmentActivity,String requestCode){
		
		// Same key rule as above: the simple class name followed by requestCode.
		String key = baseRequestSlidingFragmentActivity.getClass().getSimpleName()+requestCode;
		
		doCancelHttpRequest( key);
	}
	
	/**
	 * 取消对应的请求
	 * @param baseRequestSherlockActivity
	 * @param requestCode
	 */
	public void cancelHttpRequest(BaseRequestSherlockActivity baseRequestSherlockActivity,String requestCode){
		
		// Called by SherlockActivityRequestRunnable's handler before it delivers the result.
		String key = baseRequestSherlockActivity.getClass().getSimpleName()+requestCode;
		
		doCancelHttpRequest( key);
	}
	
	/**
	 * interrupt only sets the thread's interrupt flag. The request stops early only if the code it
	 * is blocked in responds to that flag. When a runnable's own handler calls this, the worker
	 * has already posted its message, so the delivered result is unaffected.
	 */
	private void doCancelHttpRequest(String key){
		
		// An unknown key, from a request that already finished, was already cancelled or was never
		// sent, is ignored.
		if(requestThreads.containsKey(key)){
			
			Thread thread = requestThreads.get(key);
			if(thread != null){
				requestThreads.get(key).interrupt();
				
			}
			// Removal happens even when no thread is stored under the key.
			requestThreads.remove(key);
			
		}
	}
}
