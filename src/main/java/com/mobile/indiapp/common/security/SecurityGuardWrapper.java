/*
 * Wraps a security SDK. The single instance registers itself for the SDK's init result and starts
 * async initialization when it is first created. Both encrypt methods return null until the
 * success callback sets the initialized flag. On success or error, a task posted through
 * AppGlobals walks the inherited listener list under its lock and calls each listener's ready or
 * failed method. The success callback also reads stored key data and runs sample static and Atlas
 * encryptions.
 */
package com.mobile.indiapp.common.security;

import android.text.TextUtils;

import com.mobile.indiapp.common.AppGlobals;
import com.mobile.indiapp.common.util.DebugLog;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.atlasencrypt.IAtlasEncryptComponent;
import com.taobao.wireless.security.sdk.initialize.IInitializeComponent;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

public class  SecurityGuardWrapper extends ListenerContainer<SecurityStateListener> implements IInitializeComponent.IInitFinishListener{


    /**
     * volatile, so the init callback's write is seen by threads that call the encrypt methods.
     */
    private volatile boolean initialized = false;
	private static SecurityGuardWrapper instance = null;

	private SecurityGuardWrapper() {
		// The listener is registered before initializeAsync runs, so a result that arrives early
		// still reaches this instance.
		IInitializeComponent mInitializer =  SecurityGuardManager.getInitializer();
		
		/*********************1.注册初始化完成监听器****************************/
		mInitializer.registerInitFinishListener(this);
		
		/*********************2.触发初始化****************************/
		mInitializer.initializeAsync(AppGlobals.getAppContext());					
	}

	/**
	 * The method is synchronized, so only one instance is created and SDK initialization starts
	 * once.
	 */
	public static synchronized SecurityGuardWrapper getInstance() {
		if (instance == null) {
			synchronized(SecurityGuardWrapper.class){
				if(instance == null){
					instance = new SecurityGuardWrapper();
				}
			}
		}
		
		return instance;
	}
	
	/*******************加密******************************/
	public String encryptStatic(String data) {
		// Null or empty input comes back unchanged. Non-empty input before init, or with no
		// manager or component, yields null.
		if (TextUtils.isEmpty(data)) {
			return data;
		}

		String result = null;
		
		if(initialized) {
			
			SecurityGuardManager   mSecurityGuardManager = SecurityGuardManager.getInstance(AppGlobals.getAppContext());

	        if((mSecurityGuardManager != null))
	        {
	        	
	    		IStaticDataEncryptComponent staticDataEncryptComp = mSecurityGuardManager.getStaticDataEncryptComp();
	            if((staticDataEncryptComp != null))
	            {
	            	String key = "encryptKey";
		    		int type = 16;

		    		result = staticDataEncryptComp.staticSafeEncrypt(type, key, data);
	            }
	        }
		}
		
		return result;
	}
	
	/*******************加密******************************/
	public String encryptAtlas(String data) {
		// Same contract as encryptStatic: empty input is returned as is, and null comes back
		// before init or when the Atlas component is absent.
		if (TextUtils.isEmpty(data)) {
			return data;
		}

		String result = null;
		
		if(initialized) {
			
			SecurityGuardManager   securityGuardManager = SecurityGuardManager.getInstance(AppGlobals.getAppContext());

			if(securityGuardManager != null) {
				IAtlasEncryptComponent atlasEncryptComp = securityGuardManager.getAtlasEncryptComp();
				if(atlasEncryptComp != null) {
					result =  atlasEncryptComp.atlasSafeEncrypt(data);
				}
			}
			
		}
		
		return result;
	}



	public void notifyReady() {
		
		// Iterates under the list's lock, so code that also synchronizes on items cannot change
		// the list mid-loop.
		synchronized (items) {
			for(SecurityStateListener listener : items){
				listener.onSecurityReady();
			}
		}
	}
	
	public void notifyFailed(){
		synchronized (items) {

			for(SecurityStateListener listener : items){
				listener.onSecurityFailed();
			}
		}
	}

	@Override
	public void onError() {
		DebugLog.logError("无线保镖初始化失败");
		
		AppGlobals.post(new Runnable(){
			public void run(){
				notifyFailed();
			}
		});
	}

	@Override
	public void onSuccess() {
		DebugLog.logError("无线保镖初始化成功");
		// Set before the notification is posted, so a listener reacting to onSecurityReady finds
		// the encrypt methods usable.
		initialized = true;
		
		AppGlobals.post(new Runnable(){
			public void run(){
				notifyReady();
			}
		});
		

        SecurityGuardManager   mSecurityGuardManager = SecurityGuardManager.getInstance(AppGlobals.getAppContext());

        // Reads stored key types, the first app key and extra data; none of the returned values
        // are kept.
        IStaticDataStoreComponent   mStaticDataStoreComp    = mSecurityGuardManager.getStaticDataStoreComp();         //获取静态数据组件实例

        //获取静态密钥类型
        mStaticDataStoreComp.getKeyType("release");
        mStaticDataStoreComp.getKeyType("encryptKey");
        mStaticDataStoreComp.getKeyType("extra");

        //这里获取或者更新存储的APPKey
        mStaticDataStoreComp.getAppKeyByIndex(0);

        mStaticDataStoreComp.getExtraData("extra");
		
		 /*********************测试适配器的加密解密****************************/
        IStaticDataEncryptComponent staticDataEncryptComp = mSecurityGuardManager.getStaticDataEncryptComp();
        String key = "encryptKey";
        
        int	type = 18;
        
        // Encrypts and decrypts a sample string with type 18; both results stay in locals.
        String encryptedStr = staticDataEncryptComp.staticSafeEncrypt(type, key, "Hello World!");


        String decryptedStr = staticDataEncryptComp.staticSafeDecrypt(type, key, encryptedStr);

		
		/*********************测试Atlas加密****************************/
       
        IAtlasEncryptComponent atlasEncryptComp = mSecurityGuardManager.getAtlasEncryptComp();
        if(atlasEncryptComp != null) {
        	
        	String result = atlasEncryptComp.atlasSafeEncrypt("Hello World!");
	        
        }
       

	}
	
}
