function setCompany(name) {
    var items = document.getElementsByClassName('company');
    for (var i = 0; i < items.length; i++) items[i].textContent = name;
}
function textModify(appName) {
    var items = document.getElementsByClassName('app-name');
    for (var i = 0; i < items.length; i++) items[i].textContent = appName;
}
