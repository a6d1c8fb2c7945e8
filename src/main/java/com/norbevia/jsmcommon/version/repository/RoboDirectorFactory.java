/*
 * Picks and runs the sequence of steps for a repository install type. getDirector maps the type to
 * a RoboDirector, and that director's execute drives a RoboRepository through initialise, then
 * retrieveInstallScripts, then either execute or validateDatabaseSchema. The directors keep no
 * state beyond an optional install type. All database work and its shared state live in the
 * RoboRepository passed in.
 */
package com.norbevia.jsmcommon.version.repository;

public class RoboDirectorFactory
{
	
	public static RoboDirector getDirector(InstallType installType)
	{
		
		RoboDirector director;
		
		// Calling equals on the constant lets a null installType fall through every branch to
		// Unknown instead of throwing.
		if ( InstallType.AUTOMATIC.equals(installType) ) {
			director = new BasicDirector(installType);
		} else if ( InstallType.CREATE.equals(installType) ){
			director = new BasicDirector(installType);
		} else if ( InstallType.UPDATE.equals(installType) ) {
			director = new BasicDirector(installType);
		} else if ( InstallType.VERSION.equals(installType) ) {
			director = new Version();
		} else if ( InstallType.DROP.equals(installType) ) {
			director = new BasicDirector(installType);
		} else if ( InstallType.DROP_CREATE.equals(installType) ) {
			director = new Drop_create();
		} else {
			director = new Unknown();
		}

		return director;
	}
	
	 // Inner classes
    
    
    public static abstract class RoboDirector
    {

        /**
         * The private constructors mean only this factory's nested classes can subclass. The
         * no-argument form leaves m_install_type null, so those subclasses pass their install
         * types to initialise themselves.
         */
        private RoboDirector() {
            super();
        }

        private RoboDirector(InstallType installType) {
            super();
            m_install_type = installType;
        }

        public abstract RepositoryErrorCode execute(RoboRepository robo);

        protected InstallType m_install_type;

    }

    private static class BasicDirector extends RoboDirector
    {


        public BasicDirector(InstallType type) {
            super(type);
        }

        @Override
        public RepositoryErrorCode execute(RoboRepository robo) {

            // The order matters: retrieveInstallScripts builds its validator from the versioner
            // that initialise creates, and robo.execute runs only the scripts that validator
            // holds.
            robo.initialise(m_install_type);
            robo.retrieveInstallScripts();

           return  robo.execute();


        }
    }

    private static class Drop_create extends RoboDirector
    {

        private Drop_create() {
            super();
        }
        @Override
        public RepositoryErrorCode execute(RoboRepository robo) {

            RepositoryErrorCode return_code = RepositoryErrorCode.ACCESS_FAILURE;

            robo.initialise(InstallType.DROP);
            robo.retrieveInstallScripts();

            return_code = robo.execute();

            // Only ACCESS_FAILURE from the drop stops the sequence. Any other code, success or
            // not, goes on to CREATE, and the code returned is the one from the create step.
            if ( return_code != RepositoryErrorCode.ACCESS_FAILURE ) {

                robo.initialise(InstallType.CREATE);
                robo.retrieveInstallScripts();

                return_code = robo.execute();
            }

            return return_code;

        }
    }

    private static class Version extends RoboDirector
    {

        private Version() {
            super();
        }
        @Override
        public RepositoryErrorCode execute(RoboRepository robo) {

            RepositoryErrorCode return_code = RepositoryErrorCode.ACCESS_FAILURE;

            robo.initialise(InstallType.VERSION);
            robo.retrieveInstallScripts();

            // This director only checks the schema through the versioner and never calls
            // robo.execute, so no scripts are run.
            return_code = robo.validateDatabaseSchema();

            return return_code;

        }
    }
    
    private static class Unknown extends RoboDirector
    {

        private Unknown() {
            super();
        }
        @Override
        public RepositoryErrorCode execute(RoboRepository robo) {

            return RepositoryErrorCode.ACCESS_FAILURE_UNKNOWN;

        }
    }

	
}
