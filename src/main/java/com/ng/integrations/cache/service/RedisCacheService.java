/*
 * Reads and writes values through an optional Redis template, but only for keys that contain a
 * match for one of the configured comma-separated regular expressions. The patterns are compiled
 * once after injection. Each get or put checks the key first and then calls Redis. Connection
 * failures are logged and swallowed, so callers get null or nothing.
 */
package com.ng.integrations.cache.service;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.RedisConnectionFailureException;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class RedisCacheService {

	private static final Logger log = LoggerFactory.getLogger(RedisCacheService.class);

	/**
	 * When no template bean exists, reads return null and writes do nothing instead of failing.
	 */
	@Autowired(required = false)
	private RedisTemplate<String, Object> redisTemplate;

	@Value("${spring.cache.key.patterns}")
	private String patternString;

	private List<Pattern> keyPatterns;

	/**
	 * Runs after injection, so patternString is already set; a blank entry such as the middle of
	 * "a,,b" compiles to an empty pattern, which finds a match in every key.
	 */
	@PostConstruct
	private void init() {
		// Split the pattern string into a list of patterns and compile them
		keyPatterns = Arrays.stream(patternString.split(",")).map(Pattern::compile).collect(Collectors.toList());
	}

	public Object getFromCache(String key) {
		if (isKeyValid(key)) { // Validate the key
			try {
				// A null result looks the same for an absent value, a missing template and a lost
				// connection; exceptions other than connection failure propagate.
				return redisTemplate == null ? null : redisTemplate.opsForValue().get(key);
			} catch (RedisConnectionFailureException e) {
				log.error("Redis connection error getFromCache. " + e);
				return null;
			}
		} else {
			log.error("Key does not match any required pattern: {}", key);
			return null;
		}
	}

	public void putInCache(String key, Object value, long ttl, TimeUnit unit) {
		if (isKeyValid(key)) { // Validate the key
			try {
				if (redisTemplate != null) {
					redisTemplate.opsForValue().set(key, value, ttl, unit);
				}
			} catch (RedisConnectionFailureException e) {
				log.error("Redis connection error. putInCache " + e);
			}
		} else {
			log.error("Key does not match any required pattern: {}", key);
		}
	}

	private boolean isKeyValid(String key) {
		return keyPatterns.stream().anyMatch(pattern -> {
			// Because find() searches anywhere in the key, the pattern "user" accepts "user:42"
			// and also "olduser:1"; an anchor such as "^user:" restricts it to the prefix.
			return pattern.matcher(key).find(); // Use find() instead of matches() to allow partial matches
		});
	}
}
