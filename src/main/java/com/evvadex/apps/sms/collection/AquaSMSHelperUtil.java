/*
 * Singleton that loads the SMS catalog from encrypted, gzip-compressed serialized assets and
 * answers which categories and messages belong to the current update. Construction reads the
 * category-to-file map, the update-to-categories map and the update-to-count map, then sets
 * updateID from AquaSMSVersionProvider. Each category's messages are read from their asset on
 * every request. Assets are DES-decrypted with a key read from a key asset, which is itself
 * encrypted under a hash of the app's signing certificate. resetUpdateID picks up a newer version.
 */
package com.evvadex.apps.sms.collection;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class AquaSMSHelperUtil {
	
	private AquaSMSVersionProvider versionProvider=null;
	/**
	 * Messages with a higher ID than this are hidden; a value of 0 means nothing is marked as new.
	 */
	private Integer updateID=0;
	
	private AquaSMSHelperUtil(Context context){
		this.context=context;
		versionProvider=new AquaSMSVersionProvider(context);
		loadMap();
		loadDayCatMap();
		loadDayCountMap();
		resetUpdateID();
	}
	
	public void resetUpdateID(){
		this.updateID=versionProvider.getLatestVersion();	
	}

	/**
	 * Reads the map from update ID to the category names changed in that update; on any listed
	 * failure the stack trace is printed and dayCatMap stays null.
	 */
	private void loadDayCatMap() {
		try {
			ObjectInputStream ois=getObjectStream("dayCatMap.xml", getDecKey(), true);
			dayCatMap=(Map<Integer, Set<String>>) ois.readObject();
			ois.close();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (OptionalDataException e) {
			e.printStackTrace();
		}catch (InvalidKeySpecException e){
			e.printStackTrace();
		}catch (NoSuchAlgorithmException e){
			e.printStackTrace();
		}catch (NoSuchPaddingException e){
			e.printStackTrace();
		}catch (IOException e){
			e.printStackTrace();
		}catch (ClassNotFoundException e){
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("unchecked")
	private void loadDayCountMap(){
		try {
			ObjectInputStream ois=getObjectStream("dayCountMap.xml", getDecKey(), true);
			dayCountMap=(Map<Integer, Integer>) ois.readObject();
			ois.close();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (OptionalDataException e) {
			e.printStackTrace();
		}catch (InvalidKeySpecException e){
			e.printStackTrace();
		}catch (NoSuchAlgorithmException e){
			e.printStackTrace();
		}catch (NoSuchPaddingException e){
			e.printStackTrace();
		}catch (IOException e){
			e.printStackTrace();
		}catch (ClassNotFoundException e){
			e.printStackTrace();
		}
	}

	/**
	 * Reads the map from category name to asset file name, drops three categories by name, and
	 * sorts the rest through a TreeSet into smsCategoryNames.
	 */
	private void loadMap(){
		try {
			ObjectInputStream ois=getObjectStream("catfilemap.xml", getDecKey(), true);
			catFileMap=(Map<String, String>) ois.readObject();
			Set<String> categories=new TreeSet<String>();
			//get rid of these categories
			catFileMap.remove("Cat");
			catFileMap.remove("Adult SMS");
			catFileMap.remove("Insult SMS");
			categories.addAll(catFileMap.keySet());
			// The removal happens before the keys are copied, so the dropped categories appear
			// neither in the list nor in catFileMap lookups.
			smsCategoryNames=categories.toArray(new String[categories.size()]);
			ois.close();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}catch (InvalidKeyException e){
			e.printStackTrace();
		}catch (InvalidKeySpecException e){
			e.printStackTrace();
		}catch (NoSuchAlgorithmException e){
			e.printStackTrace();
		}catch (NoSuchPaddingException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns updated categories first, then the rest, each group keeping the sorted order; for
	 * example, sorted {A,B,C} with only C updated gives {C,A,B}.
	 */
	public String[] getSMSCategoryNames(){
		List<String> arrangedCategoryNames=new ArrayList<String>(smsCategoryNames.length);
		for (String smsCategoryName : smsCategoryNames) {
			if(isUpdatedCategory(smsCategoryName)){
				arrangedCategoryNames.add(smsCategoryName);
			}
		}
		for (String smsCategoryName : smsCategoryNames) {
			if(!isUpdatedCategory(smsCategoryName)){
				arrangedCategoryNames.add(smsCategoryName);
			}
		}
		return arrangedCategoryNames.toArray(new String[arrangedCategoryNames.size()]);
	}
	
	/**
	 * Keeps a category's messages whose ID is at or below the current update ID and, when
	 * filterText is non-blank, that contain it ignoring case.
	 */
	public List<AquaSMSWrapper> getAquaSMSWrapperForCategory(String categoryName,String filterText){
		int currUpdateID=this.updateID;
		filterText=filterText.toLowerCase();
		List<String[]> smsForCategory=getSMSForCategory(categoryName);
		List<AquaSMSWrapper> smsWrappers=new ArrayList<AquaSMSWrapper>();
		int i=0;
		for (String[] sms : smsForCategory) {
			// Each entry is a text and an ID; an ID that is not a number throws
			// NumberFormatException.
			int smsId = Integer.parseInt(sms[1]);
			boolean hideVersion=smsId > currUpdateID;

			if(!hideVersion){
				// Starting at 0 makes a blank filter match every visible message, because indexOf
				// returns -1 only on a miss.
				int indexOf = 0;

				if(filterText.trim().length()>0){
					indexOf=sms[0].toLowerCase().indexOf(filterText);
				}

				if(indexOf!=-1){
					AquaSMSWrapper aquaSMSWrapper=new AquaSMSWrapper();
					aquaSMSWrapper.setSmsText(sms[0]);
					aquaSMSWrapper.setSmsIndex(i);
					smsWrappers.add(aquaSMSWrapper);
					aquaSMSWrapper.setSmsID(smsId);
				}
				// i advances for every non-hidden message, even on a filter miss, so smsIndex is
				// the position among non-hidden messages rather than in the returned list.
				i++;
			}
		}
		
		return smsWrappers;
	}
	
	/**
	 * Looks up the category's asset file and deserializes its message list; returns null if
	 * reading fails.
	 */
	public List<String[]> getSMSForCategory(String categoryName){
		String fileName=catFileMap.get(categoryName);
		@SuppressWarnings("unchecked")
		List<String[]> sms=null;
		try {
			ObjectInputStream objectStream=getObjectStream(fileName, getDecKey(), true);
			sms=(List<String[]>) objectStream.readObject();
			objectStream.close();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}catch (InvalidKeyException e){
			e.printStackTrace();
		}catch (InvalidKeySpecException e){
			e.printStackTrace();
		}catch (NoSuchAlgorithmException e){
			e.printStackTrace();
		}catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}
		return sms;
	}
	
	private Context context=null;

	private String[] smsCategoryNames=null;
	
	private Map<Integer, Integer> dayCountMap=null;

	private Map<String, String> catFileMap=null;
	
	private Map<Integer, Set<String>> dayCatMap=null;
	
	private static AquaSMSHelperUtil SINGLE_INSTANCE=null;

	/**
	 * Only the first call's context is kept; later calls return the existing instance and ignore
	 * their argument.
	 */
	public static AquaSMSHelperUtil getInstance(Context context){
		if(SINGLE_INSTANCE==null){
			SINGLE_INSTANCE=new AquaSMSHelperUtil(context);
		}
		return SINGLE_INSTANCE;
	}

	/**
	 * True once getInstance has built the singleton in this process.
	 */
	public static boolean isAlive(){
		return SINGLE_INSTANCE!=null;
	}
	
	/**
	 * Returns false when updateID is 0 or the update has no category set; otherwise checks whether
	 * the category is in that update's set.
	 */
	public boolean isUpdatedCategory(String category){
		int currUpdateID=this.updateID;
		if(currUpdateID==0)return false;
		Set<String> categories = dayCatMap.get(updateID);
		if(categories!=null){
			return categories.contains(category);
		}
		return false;
	}
	
	public Set<String> getUpdatedCategories(int updaterID){
		return dayCatMap.get(updaterID);
	}
	
	/**
	 * Unboxing throws NullPointerException when the ID has no entry in dayCountMap.
	 */
	public int getDayUpdateCount(int updateID){
		return dayCountMap.get(updateID);
	}
	
	public boolean isUpdatedSMS(String[] sms){
		int smsId = Integer.parseInt(sms[1]);
		return isUpdatedSMS(smsId);
	}
	
	/**
	 * Matches only messages added in exactly the current update; for example, with updateID 42,
	 * message 42 is new and 41 is not.
	 */
	public boolean isUpdatedSMS(int updateID){
		return updateID!=0 && updateID==this.updateID;
	}
	
	/**
	 * Asset is DES-decrypted with a key made from the key string's bytes. DESKeySpec uses only the
	 * first 8 bytes and throws InvalidKeyException when fewer are given. The compressed flag
	 * selects gzip decompression after decryption.
	 */
	private ObjectInputStream getObjectStream(String fileName,String key,boolean compressed) throws InvalidKeyException, InvalidKeySpecException, NoSuchAlgorithmException, 
	NoSuchPaddingException, StreamCorruptedException, IOException {
		byte[] keyBytes=key.getBytes();
		DESKeySpec keySpec = new DESKeySpec(keyBytes);
		SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
		Cipher cipher = Cipher.getInstance("DES");
		FilterInputStream inputStream=null;
		cipher.init(Cipher.DECRYPT_MODE, secretKey);
		if(compressed){
			// Decryption runs first and gzip reads the decrypted bytes, so the assets must be
			// compressed before they are encrypted.
			inputStream= new GZIPInputStream(new CipherInputStream(context.getAssets().open(fileName), cipher));
		}else{
			inputStream= new CipherInputStream(context.getAssets().open(fileName), cipher);
		}
		return new ObjectInputStream(inputStream);
	}
	
	/**
	 * Tries the first key asset and falls back to the second when reading fails; the result is
	 * null if both fail.
	 */
	private String getDecKey(){
		String key=readKey("dkey");
		if(key==null){
			key=readKey("skey");
		}
		return key;
	}
	
	/**
	 * Each key asset is encrypted under the signature hash; every failure is swallowed and yields
	 * null.
	 */
	private String readKey(String fileName){
		String key=null;
		try {
			ObjectInputStream ois=getObjectStream(fileName, getAppHash(), false);
			key=(String) ois.readObject();
			ois.close();
		} catch (InvalidKeyException e) {
		} catch (InvalidKeySpecException e) {
		} catch (NoSuchAlgorithmException e) {
		} catch (NoSuchPaddingException e) {
		} catch (StreamCorruptedException e) {
		} catch (ClassNotFoundException e) {
		} catch (IOException e) {
		}
		return key;
	}
	
	/**
	 * Builds the Base64 SHA digest of the signing certificate; with several signatures the last
	 * one wins, and if there are none or the lookup fails the result stays empty.
	 */
	private String getAppHash(){
		String hashKey="";
		try {
			PackageInfo info=context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest messageDigest=MessageDigest.getInstance("SHA");
				messageDigest.update(signature.toByteArray());
				hashKey=Base64.encodeToString(messageDigest.digest(), 0);
			}
		} catch (PackageManager.NameNotFoundException e) {
		} catch (NoSuchAlgorithmException e) {
		}
		return hashKey;
	}
}
