/*
 * Starts the receiver with Spring Boot, which scans the receiver package.
 */
package receiver;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class ReceiverApplication {

    public static void main(String[] args) {

        SpringApplication.run(ReceiverApplication.class, args);
    }
}
