/*
 * Starts a Spring Boot context, stores each "key=value" program argument through RedisCacheService
 * with a one-minute expiry, then prints what reading that key back returns; try-with-resources
 * closes the context afterwards.
 */
package com.ng.integrations.cache;

import java.util.concurrent.TimeUnit;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;

import com.ng.integrations.cache.service.RedisCacheService;

@SpringBootApplication
public class CacheExample {

	@Bean
	public RedisTemplate<String, Object> redisTemplate(RedisConnectionFactory connectionFactory) {
		// The template keeps its default serializers and only needs the auto-configured connection
		// factory.
		RedisTemplate<String, Object> template = new RedisTemplate<>();
		template.setConnectionFactory(connectionFactory);
		return template;
	}

	public static void main(String[] args) {
		try (ConfigurableApplicationContext context = SpringApplication.run(CacheExample.class, args)) {
			RedisCacheService cache = context.getBean(RedisCacheService.class);
			for (String arg : args) {
				// A limit of 2 keeps later '=' signs in the value, so "a=b=c" stores "b=c" under
				// "a"; an argument without '=' makes pair[1] throw.
				String[] pair = arg.split("=", 2);
				cache.putInCache(pair[0], pair[1], 1, TimeUnit.MINUTES);
				System.out.println(pair[0] + " -> " + cache.getFromCache(pair[0]));
			}
		}
	}
}
