package oracle.sysman.emSDK.sec.auth;

/**
 * A database user who is not a console user.
 */
public class InvalidEMUserException extends Exception
{
  public InvalidEMUserException(String userName)
  {
    super(userName + " is not a console user");
  }
}
