/*
 * Chooses one DataSource from a fixed list. A null or empty list gives null, and a one-element
 * list returns that element. Otherwise the key goes to the HashAlgorithm that the constructor
 * builds from the same list.
 */
package com.lordavex.common.multidbdatasource.loadbalance;

import java.util.List;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import javax.sql.DataSource;

/**
 * 实现负载均衡算法
 *
 */
public class LoadBalancer {
	HashAlgorithm selector;
	List<DataSource> datasources;
	Random random = new Random();
	
	public LoadBalancer(List<DataSource> datasources){
		this.datasources = datasources;
		selector = new HashAlgorithm(datasources);
	}
              
	/**
	 * 按key选取数据源，key为空时随机选取
	 * @param key
	 * @return
	 */
	public DataSource select(String key) {
		if(datasources == null || datasources.size()==0) return null;
		if(datasources.size() == 1){
			return datasources.get(0);
		}
		return doSelect(key);
	}

	protected DataSource doSelect(String key) {
		if(key == null || key.length() == 0){
			// A keyless call gets a random key such as "HASH-1234", so repeated keyless calls can
			// land on different sources.
			key = "HASH-".concat(String.valueOf(random.nextInt()));
		}
		return selector.getSelector(key);
	}

	public static void main(String args[]) {
		for (int i = 0; i < 100; i++) {
			System.out.println(ThreadLocalRandom.current().nextInt());
		}
	}
}
