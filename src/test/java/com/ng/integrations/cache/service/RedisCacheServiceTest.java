/*
 * Tests RedisCacheService against a live Redis, using the injected RedisTemplate to clear keys and
 * check them directly. They assert a read-back with expiry, that a key outside the service's
 * patterns is neither written nor read, and that both an unreachable server and a context without
 * a template give null reads and no exception on writes.
 */
package com.ng.integrations.cache.service;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.test.context.TestPropertySource;

import com.ng.integrations.cache.constants.CacheConstant;

@SpringBootTest
class RedisCacheServiceTest {

	@Autowired
	private RedisCacheService service;

	@Autowired
	private RedisTemplate<String, Object> redisTemplate;

	@Test
	void putValueIsReadBackWithItsTimeToLive() {
		String key = "user:" + CacheConstant.DLP_ID_NUMBER + ":42";
		// Deleting first keeps a value left from an earlier run from passing the test.
		redisTemplate.delete(key);
		service.putInCache(key, "A1234", 2, TimeUnit.MINUTES);
		assertEquals("A1234", service.getFromCache(key));
		long ttl = redisTemplate.getExpire(key, TimeUnit.SECONDS);
		// Two minutes is 120 seconds; the lower bound allows for time spent since the write.
		assertTrue(ttl > 60 && ttl <= 120, "ttl " + ttl);
	}

	@Test
	void keyMatchingNoPatternIsNeitherWrittenNorRead() {
		String key = "other:" + CacheConstant.DLP_ID_TYPE.replace('-', '_');
		redisTemplate.delete(key);
		service.putInCache(key, "x", 1, TimeUnit.MINUTES);
		assertFalse(redisTemplate.hasKey(key));
		// Writing the key directly shows the null below comes from the service refusing the read,
		// not from an absent key.
		redisTemplate.opsForValue().set(key, "x", 1, TimeUnit.MINUTES);
		assertNull(service.getFromCache(key));
	}

	@Nested
	@TestPropertySource(properties = "spring.redis.port=1")
	class RedisUnreachable {

		@Test
		void readGivesNullAndWriteIsDropped(@Autowired RedisCacheService unreachableService) {
			unreachableService.putInCache(CacheConstant.DLP_ID_TYPE, "passport", 1, TimeUnit.MINUTES);
			assertNull(unreachableService.getFromCache(CacheConstant.DLP_ID_TYPE));
		}
	}

	@Nested
	@SpringBootTest(classes = RedisCacheService.class)
	class NoTemplate {

		@Test
		void readGivesNullAndWriteIsDropped(@Autowired RedisCacheService bareService) {
			bareService.putInCache(CacheConstant.DLP_ID_TYPE, "x", 1, TimeUnit.MINUTES);
			assertNull(bareService.getFromCache(CacheConstant.DLP_ID_TYPE));
		}
	}
}
