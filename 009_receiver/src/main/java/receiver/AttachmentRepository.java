/*
 * Spring Data JPA repository that stores Attachment entities under Long ids.
 */
package receiver;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface AttachmentRepository extends JpaRepository<Attachment, Long> {
    Optional<Attachment> findById(Long attachId);
}
