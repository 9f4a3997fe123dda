/*
 * Picks one of several data sources for a key by consistent hashing. The constructor places 160
 * points per source on a sorted ring, each keyed by the hash of DS-i-VN-j. getSelector then takes
 * the ring's first point at or after the key's hash.
 */
package com.lordavex.common.multidbdatasource.loadbalance;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.sql.DataSource;

/**
 * 一致性哈希算法：每个数据源在哈希环上有多个虚拟节点
 *
 */
public class HashAlgorithm {
	static final int VIRTUAL_NODES = 160;
	TreeMap<Long, DataSource> ring = new TreeMap<Long, DataSource>();

	public HashAlgorithm(List<DataSource> datasources) {
		for (int i = 0; i < datasources.size(); i++) {
			for (int j = 0; j < VIRTUAL_NODES; j++) {
				// When two points hash alike, the later put replaces the earlier owner.
				ring.put(hash("DS-" + i + "-VN-" + j), datasources.get(i));
			}
		}
	}

	/**
	 * 取哈希值之后（含）的第一个节点，超过最后一个节点时回到第一个
	 */
	public DataSource getSelector(String key) {
		Map.Entry<Long, DataSource> entry = ring.ceilingEntry(hash(key));
		return entry != null ? entry.getValue() : ring.firstEntry().getValue();
	}

	static long hash(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
			// Reads the first four digest bytes little-endian as an unsigned value from 0 to
			// 2^32-1; bytes 01 02 03 04 give 0x04030201.
			return ((long) (digest[3] & 0xFF) << 24) | ((long) (digest[2] & 0xFF) << 16)
					| ((long) (digest[1] & 0xFF) << 8) | (digest[0] & 0xFF);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
