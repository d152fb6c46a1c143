package app.http;

import android.content.Context;

import app.util.text.TextHelper;

import okhttp3.OkHttpClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpClient {


    /**
     * 使用队列存放请求
     * Unbounded, so a burst of requests waits for a thread instead of being rejected.
     */
    public final BlockingQueue<Runnable> requestQueue = new LinkedBlockingQueue<>();

    public final AtomicInteger threadCounter = new AtomicInteger();

    //自定义实现 {ThreadFactory}newThread
    public ThreadFactory threadFactory = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // Numbers each thread from a shared counter so pool threads have distinct names.
            return new Thread(r, TextHelper.newBuilder("com.example.medapp.AsyncHttpClient thread:").append(threadCounter.getAndIncrement()).toString());
        }
    };

    public ArrayList<RequestParam> headers = new ArrayList<>();

    /**
     * 10 core threads; with the unbounded queue the pool never grows past them to the maximum of 15.
     */
    public ThreadPoolExecutor executor = new ThreadPoolExecutor(10, 15, 5000, TimeUnit.SECONDS, requestQueue, threadFactory);

    /**
     * Keyed weakly by Context so entries vanish once a context is collected; submit adds each
     * request under its context, so cancelAll can stop the ones not yet done.
     */
    public final Map<Context, List<WeakReference<Future<?>>>> requestsByContext = new WeakHashMap<>();

    public OkHttpClient client;


    {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        /*
        需要注意  当网络超时会抛出异常IOException,使用者是否进行捕获处理
         */
        builder.callTimeout(20, TimeUnit.SECONDS);
        builder.readTimeout(20, TimeUnit.SECONDS);
        builder.writeTimeout(20, TimeUnit.SECONDS);
        client = builder.build();
    }

    /**
     * The request runs on the pool with a copy of the given header list, which callers may refill
     * meanwhile, and is tracked under the context until it is done.
     */
    public void submit(Context context, String url, ArrayList<RequestParam> requestHeaders, ResponseHandler responseHandler, String body) {
        RequestConfig requestConfig = new RequestConfig(url, body);
        AsyncHttpRequest request = new AsyncHttpRequest(client, new ArrayList<>(requestHeaders), requestConfig, responseHandler);
        synchronized (requestsByContext) {
            List<WeakReference<Future<?>>> requests = requestsByContext.get(context);
            if (requests == null) {
                requests = new ArrayList<>();
                requestsByContext.put(context, requests);
            }
            Iterator<WeakReference<Future<?>>> iterator = requests.iterator();
            while (iterator.hasNext()) {
                Future<?> future = iterator.next().get();
                if (future == null || future.isDone()) {
                    iterator.remove();
                }
            }
            requests.add(new WeakReference<Future<?>>(request));
        }
        executor.execute(request);
    }
}
