/*
 * Result codes of personal-cabinet requests, each with a built-in user-facing message that
 * server-supplied text can override.
 */
package ru.velvevo.dr.tariff.server;

public enum PersonalCabinetResultCode {
  ErrorNoConnection("Проверьте наличие интернета"),
  ErrorNoPassword("Не введен пароль от Личного кабинета"),
  ErrorNoNumber("Не введен номер телефона"),
  ErrorNoNumberPass("Не введен номер телефона и пароль от Личного кабинета"),
  ErrorConnection("Ошибка соединения с сервером. Попробуйте еще раз позднее"),
  ErrorData("Неправильный ответ от сервера. Попробуйте еще раз позднее"), 
  Error500("Ошибка на сервере. Попробуйте еще раз позднее"),
  ErrorUserNotDefined(""),
  ErrorWrongPassword("Введен неверный пароль"),
  ErrorPasswordChecking("Сервер Dr. Tariff получает данные с сайта оператора\nПопробуйте вернуться через несколько минут"),
  ErrorLKNotAvailable("Ваш оператор поддерживается частично. Мы сообщим Вам, когда будет добавлена полная поддержка."),
  Ok(""),
  OkNeedNewRequest("");

  private final String message;
  /**
   * Each enum constant is a single shared object, so a message set here stays with that constant
   * for every later user until setDefault clears it.
   */
  private String serverMessage;

  private PersonalCabinetResultCode(String message) {
    this.message = message;
  }

  /**
   * Prefers the server text when one was set, otherwise returns the built-in message.
   */
  public String getMessage() {
    return (serverMessage != null) ? serverMessage : message;
  }
  
  public void setDefault() {
    serverMessage = null;
  }

  public void setMessage(String mServerMessage) {
    serverMessage = mServerMessage;
  }
  
}
