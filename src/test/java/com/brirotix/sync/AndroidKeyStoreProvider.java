/*
 * Registers an in-JVM provider named AndroidKeyStore whose AES key generator and key store share
 * one static map from alias to key. Generator takes the alias from the KeyGenParameterSpec it is
 * initialised with and puts each new key under it. Store looks keys up, lists them and removes
 * them in that same map, so a key generated in one test stays readable by any later KeyStore until
 * it is deleted. Certificates and entries written directly to the store are not kept.
 */
package com.brirotix.sync;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the platform's "AndroidKeyStore" provider, which Robolectric lacks: the AES keys
 * that the app generates under a name (KeyGenerator with a KeyGenParameterSpec) are kept in memory,
 * and its KeyStore reads and deletes them by that name.
 */
public final class AndroidKeyStoreProvider extends Provider {
  /**
   * Shared by every Generator and Store instance; a concurrent map, so app threads can generate
   * and read keys at the same time.
   */
  static final Map<String, Key> keys = new ConcurrentHashMap<>();

  public AndroidKeyStoreProvider() {
    super("AndroidKeyStore", "1.0", "in-memory AndroidKeyStore");
    // Each entry maps a service type and algorithm to the class that JCA instantiates by name,
    // which is why the nested classes are public with no-argument constructors.
    put("KeyStore.AndroidKeyStore", Store.class.getName());
    put("KeyGenerator.AES", Generator.class.getName());
  }

  /** Installs the provider once in this JVM. */
  public static void install() {
    // Checking by name first keeps a second call from adding another provider of the same name.
    if (Security.getProvider("AndroidKeyStore") == null) {
      Security.addProvider(new AndroidKeyStoreProvider());
    }
  }

  public static final class Generator extends KeyGeneratorSpi {
    private String name;

    @Override
    protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
      // The parameters must be a KeyGenParameterSpec; any other type fails the cast.
      name = ((KeyGenParameterSpec) params).getKeystoreAlias();
    }

    @Override
    protected void engineInit(SecureRandom random) {
      throw new UnsupportedOperationException("a key's name is needed");
    }

    @Override
    protected void engineInit(int keySize, SecureRandom random) {
      throw new UnsupportedOperationException("a key's name is needed");
    }

    @Override
    protected SecretKey engineGenerateKey() {
      // Sixteen random bytes give a 128-bit AES key; generating again under the same alias
      // replaces the earlier key in the map.
      byte[] bytes = new byte[16];
      new SecureRandom().nextBytes(bytes);
      SecretKey key = new SecretKeySpec(bytes, "AES");
      keys.put(name, key);
      return key;
    }
  }

  public static final class Store extends KeyStoreSpi {
    @Override
    public Key engineGetKey(String alias, char[] password) {
      // The password is ignored; an unknown or deleted alias gives null.
      return keys.get(alias);
    }

    @Override
    public void engineDeleteEntry(String alias) {
      keys.remove(alias);
    }

    @Override
    public boolean engineContainsAlias(String alias) {
      return keys.containsKey(alias);
    }

    @Override
    public Enumeration<String> engineAliases() {
      return Collections.enumeration(keys.keySet());
    }

    @Override
    public int engineSize() {
      return keys.size();
    }

    @Override
    public boolean engineIsKeyEntry(String alias) {
      return keys.containsKey(alias);
    }

    /**
     * Loading does nothing, so the usual load call before use succeeds and leaves the map as it
     * is.
     */
    @Override
    public void engineLoad(InputStream stream, char[] password) {
    }

    @Override
    public Certificate[] engineGetCertificateChain(String alias) {
      // Only secret keys are held, so no alias has a certificate chain, a certificate or a
      // creation date.
      return null;
    }

    @Override
    public Certificate engineGetCertificate(String alias) {
      return null;
    }

    @Override
    public Date engineGetCreationDate(String alias) {
      return null;
    }

    /**
     * Entries come only from Generator; setting them directly or storing the key store is refused.
     */
    @Override
    public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void engineSetCertificateEntry(String alias, Certificate cert) {
      throw new UnsupportedOperationException();
    }

    @Override
    public boolean engineIsCertificateEntry(String alias) {
      return false;
    }

    @Override
    public String engineGetCertificateAlias(Certificate cert) {
      return null;
    }

    @Override
    public void engineStore(OutputStream stream, char[] password) {
      throw new UnsupportedOperationException();
    }
  }
}
