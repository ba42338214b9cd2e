/*
 * Holds the ProfileBoundaryInterface passed to its package-private constructor as its only state,
 * and declares no methods of its own.
 */
package unnamed;

import org.chromium.support_lib_boundary.ProfileBoundaryInterface;

public class ProfileAdapter implements ProfileApi {

    private final ProfileBoundaryInterface boundaryInterface;

    ProfileAdapter(ProfileBoundaryInterface boundaryInterface) {
        this.boundaryInterface = boundaryInterface;
    }

}
